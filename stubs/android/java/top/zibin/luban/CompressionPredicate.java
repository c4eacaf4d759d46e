// Stand-in for Luban's CompressionPredicate (Luban is not available here): false leaves the file
// uncompressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
