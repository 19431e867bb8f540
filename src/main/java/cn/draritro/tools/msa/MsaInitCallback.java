/*
 * Reports the result of an initialization: a message on success, or a code and message on failure.
 */
package cn.draritro.tools.msa;

public interface MsaInitCallback {
    void success(String msg);

    void error(int code, String msg);
}
