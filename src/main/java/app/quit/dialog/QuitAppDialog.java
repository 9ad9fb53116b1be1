/*
 * Exit-confirmation dialog that shows one recommended program as a poster alongside confirm and
 * cancel buttons. Programs come from loadRecommend, an asynchronous hot-play request whose
 * successful result parseRecommend stores together with its recommendation ID; isDataReady starts
 * that request when nothing is loaded yet. Each bind shows the program at programIndex and then
 * advances the index, so repeated showings cycle through the list. Confirm cancels the dialog and
 * quits through the shared quit utility, while clicking the poster opens the program's online URI
 * and reports a click event.
 */
package app.quit.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.quitapp.QuitAppUtilBuilder;
import com.lanvezo.ott.kit.utils.ViewScaleUtil;
import com.lanvezo.ott.smart.log.PageEventType;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.input.BaseDialog;
import app.order.OttDataManager;
import app.provider.ServiceLocator;
import app.qos.log.PositionClickEvnoRio;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class QuitAppDialog extends BaseDialog {

    public View posterView;
    public TextView titleView;
    public TextView actorView;
    public TextView rateView;

    public List<Program> programs;
    public String recId;

    /**
     * Index of the program the next bind will show; it wraps past the end, so with three programs
     * successive binds show 0, 1, 2, 0.
     */
    public AtomicInteger programIndex = new AtomicInteger(0);

    public QuitAppDialog(Context context) {
        super(context);
        LogUtils.showLog("QuitAppDialog", "create===", new Object[0]);
    }

    public final int getProgramCount() {
        // Zero while nothing has been parsed, which makes advanceProgram do nothing.
        return programs == null ? 0 : programs.size();
    }

    public final void advanceProgram() {
        int count = getProgramCount();
        if (count <= 1) { return; }
        // Wraps after incrementing: with count 3 and index 2, incrementAndGet gives 3, which is
        // reset to 0.
        if (programIndex.incrementAndGet() >= count) {
            programIndex.set(0);
        }
    }

    public void showWithData() {
        // On the first call the views do not exist yet, so this bind returns early and the bind
        // inside onCreate, triggered by show, does the work; later calls bind here.
        bindData();
        show();
        findViewById(R.id.btn_cancel).requestFocus();
    }

    public void bindData() {
        LogUtils.showLog("QuitAppDialog", "bindData===", new Object[0]);
        if (programs == null || programs.isEmpty()) {
            LogUtils.showLog("QuitAppDialog",
                    "mPrograms == null || mPrograms.isEmpty()", new Object[0]);
            return;
        }
        // posterView is set only by initViews, so a bind before onCreate stops here.
        if (posterView == null) {
            return;
        }

        Program program = programs.get(programIndex.get());
        LogUtils.showLog("QuitAppDialog", "bindData successful:" + program.toString(), new Object[0]);
        ImageView img = (ImageView) posterView.findViewById(R.id.poster_img);
        titleView.setText(program.getName());
        actorView.setText(program.getActor());
        rateView.setText(program.getRating());
        img.setContentDescription(program.getName());
        ImageUtils.loadImageViewWithResource(program.getPoster(), img, R.drawable.default_picture_small);

        // The tag carries the shown program to the poster click listener, which reads it back
        // instead of using the index, which has already moved on.
        posterView.setTag(program);
        // load next
        advanceProgram();
    }


    public final void bindListeners() {
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitApp3();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        posterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug("QuitAppDialog", "onFocusChange : " + hasFocus, new Object[0]);
                ViewScaleUtil.scale(posterView, hasFocus);
            }
        });

        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                // Clicks do nothing until a bind has tagged the poster with a Program.
                if (object != null && object instanceof Program) {
                    Program program = (Program) object;
                    Intent intent = new Intent();

                    // The recommendation ID travels with the jump intent under the RecID key and
                    // is reported again in the click log.
                    intent.putExtra("RecID", getRecId(QuitAppDialog.this));
                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().gotoClass(program.onlineUri(), intent);
                    reportPosterClick(QuitAppDialog.this, program);
                }
            }
        });
    }


    public final void initViews() {
        // Must run before any findViewById, since the views exist only after the layout is set.
        setContentView(R.layout.launcher_quit_dialog_layer);
        posterView = findViewById(R.id.recommend_poster);
        titleView = (TextView) findViewById(R.id.recommend_poster_title);
        rateView = (TextView) findViewById(R.id.recommend_poster_rate);
        actorView = (TextView) findViewById(R.id.recommend_poster_actor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0.92f);
        // The order matters: views must exist before listeners attach and before bindData fills
        // them.
        initViews();
        bindListeners();
        bindData();
    }

    public boolean isDataReady() {
        // Returns whether programs are present; when they are not, it starts a load and still
        // returns false, so a caller has to ask again later.
        boolean isLodeDataFinished = false;
        if (programs != null && programs.size() > 0) {
            LogUtils.showLog("QuitAppDialog", "mPrograms is not Empty()", new Object[0]);
            isLodeDataFinished = true;
        } else {
            loadRecommend();
        }
        LogUtils.debug("QuitAppDialog", "isLodeDataFinished" + isLodeDataFinished, new Object[0]);
        return isLodeDataFinished;
    }

    public void closeDialog() {
        cancel();
    }


    public void quitApp3() {
        // Takes the base context behind the dialog's wrapper; the quit call happens only when that
        // base is an Activity.
        Context mContext = ((ContextWrapper) getContext()).getBaseContext();
        if (mContext == null) {
            return;
        }
        // The dialog is cancelled before quitting, and also when the base context is not an
        // Activity.
        closeDialog();
        if (mContext instanceof Activity) {
            QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp((Activity) mContext);
        }
        return;
    }


    /**
     * parse recommend result
     *
     * @param besTVResult
     */
    public void parseRecommend(BesTVResult besTVResult) {
        Object object = besTVResult.getResultObj();
        if (object != null && object instanceof RecommendProgram) {
            RecommendProgram recommendProgram = (RecommendProgram) object;
            List<Program> programList = recommendProgram.getPrograms();
            // An empty or null list is logged and leaves the previous programs and recId
            // untouched.
            if (programList == null || programList.isEmpty()) {
                LogUtils.error("QuitAppDialog", "ProgramList is null", new Object[0]);
            } else {
                // recId and the list are updated together, so jumps and click reports carry the ID
                // of the list being shown.
                recId = recommendProgram.getRecmdID();
                programs = programList;
            }
        }
    }

    @SuppressLint({"CheckResult"})
    @SuppressWarnings("unchecked")
    public void loadRecommend() {
        // The result is observed on the main thread, so parseRecommend changes fields on the UI
        // thread; the subscription is not kept, hence the CheckResult suppression.
        OttDataManager.INSTANCE.getHotPlayRecommend("movie,series", "9").
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // Null, unsuccessful and error results only log, leaving any existing
                        // programs in place.
                        if (besTVResult == null) {
                            LogUtils.error("QuitAppDialog", "besTVResult is null", new Object[0]);
                            return;
                        }

                        if (!besTVResult.isSuccessed()) {
                            LogUtils.error("QuitAppDialog", "besTVResult is not successed", new Object[0]);
                            return;
                        }

                        parseRecommend(besTVResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error("QuitAppDialog", "other exception", new Object[0]);
                    }
                });
    }

    public static String getRecId(QuitAppDialog quitAppLayer) {
        return quitAppLayer.recId;
    }

    public static void reportPosterClick(QuitAppDialog quitAppDialog, Program program) {
        quitAppDialog.reportProgramLog(program);
    }

    /**
     * Builds a position-click event for the quit-page scene from the program's code, name, online
     * URI and category, tags it with the current recId and hands it to the stats service.
     */
    public final void reportProgramLog(Program program) {
        PositionClickEvnoRio evnoRio = new PositionClickEvnoRio();
        evnoRio.setEpgVersion("AlphaTV");
        evnoRio.setTabType("normal");
        evnoRio.setShowType(String.valueOf(11));
        evnoRio.setItemType(1);
        evnoRio.setPositionCode(program.getCode());
        evnoRio.setSceneCode(String.valueOf(PageEventType.QUITPAGE.getType()));
        evnoRio.setItemName(program.getName());
        evnoRio.setItemUri(program.onlineUri());
        evnoRio.setLinkValueCode(program.getCode());
        evnoRio.setLinkCategoryCode(program.getCategoryCode());
        evnoRio.setRecId(recId);
        ServiceLocator.getInstance().getStatsService().reportLog(evnoRio);
    }

}
