package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * 网络请求回调，在主线程调用
 */
public interface INetListenner<T extends IBaseModel> {
    /**
     * HttpUtils calls this on the main thread with a non-null HttpResultNew.
     */
    void onResult(T model);
}
