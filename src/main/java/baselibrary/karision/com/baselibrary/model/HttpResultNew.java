package baselibrary.karision.com.baselibrary.model;

/**
 * tk 接口的返回结果：{errcode, msg, data}，errcode 为 200 表示成功
 */
public class HttpResultNew<T> implements IBaseModel {
    /**
     * 请求时传入的 what，原样带回
     */
    public int what;
    /**
     * 200 on success; ERROR_CODE from HttpUtils on failure, or the HTTP status when the response
     * was not successful.
     */
    private int errcode;
    private String msg;
    /**
     * 一个 clazz 对象，或 data 为数组时的 List<clazz>
     */
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
