/*
 * An AspectJ AroundClosure whose state array holds a VideoDetailPresenter at index 0 and a
 * JoinPoint at index 1. run ignores its argument and passes both to
 * VideoDetailPresenter.isAuthBypassed. It returns that boolean boxed through BoxingUtil.
 */
package app.videodetail;

import org.aspectj.lang.JoinPoint;
import com.lanvezo.online.presenter.VideoDetailPresenter;
import org.aspectj.runtime.internal.AroundClosure;
import convert.BoxingUtil;

/**
 * 用保存的参数调用 VideoDetailPresenter 的方法，并把结果装箱返回
 */
public class VideoDetailLoadTask extends AroundClosure {

    //构造方法
    public VideoDetailLoadTask(Object[] arr) {
        super(arr);
    }

    @Override
    public Object run(Object[] o) {
        VideoDetailPresenter obj = (VideoDetailPresenter)this.state[0];
        JoinPoint joinPoint = (JoinPoint)this.state[1];
        return BoxingUtil.boxBoolean(VideoDetailPresenter.isAuthBypassed(obj,joinPoint));
    }

}
