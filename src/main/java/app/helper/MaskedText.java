package app.helper;

// Shows every character of the wrapped text as a filled circle.
public final class MaskedText implements CharSequence {
    public CharSequence text;

    @Override
    public char charAt(int index) {
        return '\u2B24';
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

}
