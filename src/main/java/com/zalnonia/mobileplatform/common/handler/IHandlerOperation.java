/*
 * Callback taking a Bundle: InitializationData passes results, ModelWorker an empty one.
 */
package com.zalnonia.mobileplatform.common.handler;

import android.os.Bundle;

public interface IHandlerOperation {
    void operation(Bundle data);
}
