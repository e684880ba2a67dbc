// Stand-in for the ads SDK's AdError: code, message and domain. The stand-in's ads never fail,
// so none is ever made.
package C0;

public class C_2 {
    public int b;
    public String c;
    public String d;
}
