/*
 * Reports success, or failure with an error message, for one operation.
 */
package com.peltara.uploadservice.adapter.callback;

public interface CommonCallback {

    void onSuccess();

    void onFail(String errorMsg);

}
