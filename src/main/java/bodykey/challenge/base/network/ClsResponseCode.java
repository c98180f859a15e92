package bodykey.challenge.base.network;

/**
 * The outcome of one ClsServerRequest, handed to the caller's Handler as Message.obj: the
 * response body on success, the error text on failure.
 */
public class ClsResponseCode {
    private StringBuilder data;
    private boolean success;
    private String errorMsg;

    public Object getData() {
        return data;
    }

    public void setData(StringBuilder data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "success=" + success + ", data=" + data + ", errorMsg=" + errorMsg;
    }
}
