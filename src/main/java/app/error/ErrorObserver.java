/*
 * Adapts an RxJava Observer so subclasses get either usable data through handleData or a filled-in
 * ErrorBean through handleError. Null items from onNext and errors from onError are both turned
 * into a bean from createErrorBean, then filled in according to the throwable's type. onSubscribe
 * and onComplete do nothing, so disposal and completion are left to the subscriber.
 */
package app.error;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.launcher.bean.ErrorBean;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;

import java.util.concurrent.TimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 继承 Observer 后处理成功和失败的闭包
 */
public abstract class ErrorObserver<T> implements Observer<T> {
    private static final String TAG = "CustomObserver";

    /**
     * 创建一个失败的 ErrorBean
     *
     * @return ErrorBean
     */
    public final ErrorBean createErrorBean() {
        ErrorBean errorBean = new ErrorBean();
        // Each bean starts with this code and empty messages; only the ResultException branch of
        // onError replaces the code, so other failures keep it.
        errorBean.setErrorCode(-9999999);
        errorBean.setErrMsg("");
        errorBean.setHintMsg("");
        return errorBean;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        LogUtils.debug(TAG +"_WANCG", "onNext");
        // A null item is reported as a NoDataException error instead of reaching handleData, so
        // handleData implementations receive a non-null argument.
        if (t == null) {
            ErrorBean errorBean = createErrorBean();
            errorBean.setErrMsg("数据为空");
            errorBean.setHintMsg("数据为空");
            errorBean.setThrowble(new NoDataException());
            handleError(errorBean);
        } else {
            handleData(t);
        }

    }

    @Override
    public void onError(Throwable e) {
        //e代表实际请求过程中遇到的错误
        LogUtils.debug(TAG +"_WANCG", "onError");
        e.printStackTrace();
        ErrorBean errorBean = createErrorBean();
        errorBean.setThrowble(e);
        //e来源于接口返回
        if (e instanceof ResultException) {
            BesTVResult result = ((ResultException) e).getBesTVResult();
            errorBean.setErrorCode(result.getResultCode());
            errorBean.setErrMsg(result.getResultMsg());
            errorBean.setHintMsg(EpgErrorCode.INSTANCE.convertErrorMsg(
                    result.getResultCode(), result.getResultMsg()));
            errorBean.setTraceId(result.getTraceId());
            errorBean.setErrorUrl(result.getRequestUrl());
        } else if (e instanceof TimeoutException) {
            errorBean.setErrMsg("操作超时，请重试");
            errorBean.setHintMsg("操作超时，请重试");
        } else if (e instanceof NoDataException) {
            errorBean.setErrMsg("数据为空");
            errorBean.setHintMsg("数据为空");
        }
        // Throwables of any other type reach handleError with the default code and empty messages,
        // keeping only the throwable itself.
        handleError(errorBean);
    }

    @Override
    public void onComplete() {
        //onComplete，所有的请求都已经完成了。
        //这里暂时没有需要特别处理的
    }

    //需要在这个方法里处理数据
    public abstract void handleData(T t);

    //需要在这个方法里处理错误
    public abstract void handleError(ErrorBean errorBean);
}
