// Shell standing in for a library internal: FontsContract's font info.
package emoji;

public class FontResult {
    public int status;
    public String fileName;
}
