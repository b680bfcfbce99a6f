package com.zalnonia.mobileplatform.common.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Checked exception with an optional string error code; code is null unless the three-argument
 * constructor is used.
 */
public class MobilePlatformException extends Exception {
  private String code;

  /** Create new instance of <code>MobilePlatformException</code> without detail message. */
  public MobilePlatformException() {}

  /**
   * Constructs an instance of <code>MobilePlatformException</code> with the specified detail message.
   *
   * @param msg the detail message.
   */
  public MobilePlatformException(String msg) {
    super(msg);
  }

  public MobilePlatformException(String msg, Throwable t) {
    super(msg, t);
  }

  /**
   * Constructs an instance of <code>MobilePlatformException</code> with the specified error code,
   * detail message and cause.
   */
  public MobilePlatformException(String code, String msg, Throwable t) {
    super(msg, t);
    this.code = code;
  }

  /**
   * Get Error Code
   */
  public final String getErrCode() {
    return this.code;
  }

  /**
   * Get Error String Output Full
   */
  public final String getErrAllMsg() {
    Writer writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    // The trace includes the cause chain, so this is the most complete form of the three.
    this.printStackTrace(printWriter);
    return writer.toString();
  }

  /**
   * Get the full output of the original error string
   */
  public final String getOriginalErrAllMsg() {
    Writer writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    if (this.getCause() == null) {
      this.printStackTrace(printWriter);
    } else {
      // Prints only the immediate cause's trace, not the deepest one.
      this.getCause().printStackTrace(printWriter);
    }
    return writer.toString();
  }

  /**
   * Get the full output of the root cause's error string.
   */
  public final String getRootErrAllMsg() {
    Writer writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    Throwable t = this;
    // Walks to the deepest cause; this loops forever if a cause chain forms a cycle.
    while (t.getCause() != null) {
      t = t.getCause();
    }
    t.printStackTrace(printWriter);
    return writer.toString();
  }
}
