/*
 * A role management screen that shows up to three saved roles as RoleItemView cards, plus an add
 * card while there are two or fewer roles. The root view is made visible when
 * ParentValidatorDialog succeeds, and the activity finishes when it fails. Clicking an add card or
 * choosing modify opens RoleEditActivity for result, and onActivityResult applies the returned
 * role through addRole or updateRole. Clicking another role card moves the selection and persists
 * both flags on an IO thread. Delete is confirmed by a dialog and may pass the flag to another
 * card. Each stored change notifies child-info observers, reports a QoS event and, except for
 * updates, rebuilds the card list.
 */
package com.lanvezo.ott.parentcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.roleinfo.RoleInfoManager;
import app.settings.dialog.DeleteAlertDialog;
import app.settings.dialog.ParentValidatorDialog;
import app.util.time.ChildInfoObserverUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleItemView;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;
import java.util.Locale;

import app.qos.log.ChildUserInfoEvnoRio;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import evnorio.QosLogger;

/**
 * 角色管理页面Activity
 * 创建时弹出家长校验对话框，校验通过后显示页面
 */

public class RoleManageActivity extends BesTVBaseActivity implements RoleItemView.RoleItemActionListener {

    private static final String TAG = "Child:RoleManageActivity";
    public View rootView;
    public LinearLayout roleContainer;
    /**
     * The DAO's role count from the last loadRoles. It can be larger than the number of cards
     * shown, which is capped at three.
     */
    public int roleCount;
    /**
     * The card whose role has flag 1. loadRoles sets it only when it finds such a role and never
     * clears it, and if several roles are flagged, the last one wins.
     */
    public RoleItemView selectedItem;
    /**
     * The card last clicked, deleted or modified. onActivityResult writes the returned role into
     * it.
     */
    public RoleItemView currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_manage);
        initViews();
        loadRoles();
        showExitDialog();
    }

    public final void initViews() {
        rootView = findViewById(R.id.root_view);
        roleContainer = (LinearLayout) findViewById(R.id.ll_role_container);
        ImageUtils.setTintedResource(R.drawable.bg_child, rootView);
    }

    public final void showExitDialog() {
        ParentValidatorDialog dialog = new ParentValidatorDialog(this);
        dialog.setCallback(new ParentValidatorDialog.ValidationCallback() {
            @Override
            public void onSuccess() {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Loads all roles into the container, plus an add card while there are at most two roles
     */
    public final void loadRoles() {
        List<RoleInfo> roleInfos = RoleInfoManager.Companion.getInstance().getRoleDao().getAllRoleInfos();
        roleCount = roleInfos.size();
        // One LayoutParams object is shared by all cards: px43 margins on both sides and weight 1,
        // so the cards split the row evenly.
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int spanWidth = getResources().getDimensionPixelSize(R.dimen.px43);
        itemLp.leftMargin = itemLp.rightMargin = spanWidth;
        itemLp.weight = 1;
        int i = 0;
        for (RoleInfo roleInfo : roleInfos) {
            RoleItemView item = new RoleItemView(this, 0);
            item.setRoleInfo(roleInfo);
            // The tag stores the card's index, which onRoleDelete reads back as its position.
            item.setTag(i);
            item.setRoleItemActionListener(this);
            if (roleInfo.getFlag() == 1) {
                selectedItem = item;
            }
            roleContainer.addView(item, i, itemLp);
            i++;
            // Stops after three cards even if the DAO returned more.
            if (i >= 3) {
                break;
            }
        }
        // The add card (type 1) gets a fresh default RoleInfo and goes after the role cards. For
        // example, two roles fill indices 0 and 1 and the add card takes index 2, while three
        // roles leave no add card.
        if (roleCount <= 2) {
            RoleItemView item = new RoleItemView(this, 1);
            item.setRoleInfo(RoleInfoManager.Companion.getInstance().createDefaultRoleInfo());
            item.setRoleItemActionListener(this);
            roleContainer.addView(item, i, itemLp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 and the string keys match RoleEditActivity.start and its result. The card
        // is given the returned role before it is stored, with action 1 adding it and action 0
        // updating it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (currentItem == null || data == null) {
                return;
            }
            RoleInfo roleInfo = data.getParcelableExtra("role_info");
            int actionType = data.getIntExtra("action_type", 1);
            if (roleInfo != null) {
                currentItem.setRoleInfo(roleInfo);
                if (actionType == 1) {
                    addRole(roleInfo);
                } else if (actionType == 0) {
                    updateRole(roleInfo);
                }
            }
        }
    }

    @Override
    public void onRoleCardClick(RoleItemView item) {
        if (item == null) {
            return;
        }
        currentItem = item;
        int cardType = item.getCardType();
        RoleInfo roleInfo = item.getRoleInfo();
        if (cardType == 1) {
            RoleEditActivity.start(this, roleInfo, 1);
        } else if (cardType == 0) {
            if (item.getSelected() == 0) {
                selectedItem.setSelected(0);
                persistSelection(selectedItem.getRoleInfo().getType(), 0);
                selectedItem = item;
                selectedItem.setSelected(1);
                persistSelection(roleInfo.getType(), 1);
            }
        }
    }

    @Override
    public void onRoleDelete(RoleItemView item) {
        currentItem = item;
        int position = (Integer) item.getTag();
        RoleInfo roleInfo = item.getRoleInfo();
        if (roleInfo != null) {
            String nickName = roleInfo.getRemark();
            int isRoleFlag = roleInfo.getFlag();
            DeleteAlertDialog dialog = new DeleteAlertDialog(this, nickName);
            dialog.setOnDeleteListener(() -> onDeleteConfirmed(roleInfo, dialog, isRoleFlag, position));
            dialog.show();
        }
    }

    /**
     * Runs when the user confirms deletion. If the deleted role held flag 1 and more than one role
     * existed, the flag moves to the next card, wrapping to the start. For example, with roleCount
     * 3, deleting position 2 gives index 0 and deleting position 0 gives index 1. The old cards
     * are still in the container at this point because refreshRoleList runs last.
     */
    private void onDeleteConfirmed(RoleInfo roleInfo, DeleteAlertDialog dialog, int isRoleFlag, int position) {
        deleteRole(roleInfo);
        dialog.dismiss();
        if (isRoleFlag == 1 && roleCount > 1) {
            int nextIndex = position == roleCount - 1 ? 0 : position + 1;
            RoleItemView nextRole = (RoleItemView) roleContainer.getChildAt(nextIndex);
            RoleInfo curRoleInfo = nextRole.getRoleInfo();
            if (curRoleInfo != null) {
                curRoleInfo.setFlag(1);
                updateRole(curRoleInfo);
            }
        }
        refreshRoleList();
    }

    @Override
    public void onRoleModify(RoleItemView item) {
        LogUtils.debug(TAG, "onRoleModify");
        currentItem = item;
        RoleInfo roleInfo = item.getRoleInfo();
        if (roleInfo != null) {
            RoleEditActivity.start(this, roleInfo, 0);
        } else {
            LogUtils.error(TAG, "onRoleModify, roleInfo is null !!");
        }
    }

    @SuppressLint("CheckResult")
    public final void addRole(RoleInfo roleInfo) {
        if (roleCount == 0) {
            roleInfo.setFlag(1);
        }
        RoleInfoManager.Companion.getInstance().getRoleDao().insert(roleInfo);
        ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
        reportRoleChange(1, roleInfo);
        refreshRoleList();
    }

    /**
     * Observers are notified only when countByType for the role's type returns more than 0. The
     * action-3 report is sent in either case.
     */
    public final void deleteRole(RoleInfo deletedRole) {
        int result = RoleInfoManager.Companion.getInstance().getRoleDao().countByType(deletedRole.getType());
        if (result > 0) {
            ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
            LogUtils.debug(TAG, "deleteRoleInfo, succeed");
        } else {
            LogUtils.debug(TAG, "deleteRoleInfo, failed");
        }
        reportRoleChange(3, deletedRole);
    }

    /**
     * Writes with insertRoleInfo, notifies observers, resets ParentControlManager and sends an
     * action-2 report. It does not rebuild the cards, so a modify relies on the card already
     * updated in onActivityResult.
     */
    public final void updateRole(RoleInfo roleInfo) {
        RoleInfoManager.Companion.getInstance().getRoleDao().insertRoleInfo(roleInfo);
        ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
        ParentControlManager.getInstance().reset();
        reportRoleChange(2, roleInfo);
    }

    public final void refreshRoleList() {
        // Old cards must be removed first, because loadRoles adds at fixed indices starting from
        // 0.
        roleContainer.removeAllViews();
        loadRoles();
        roleContainer.requestFocus();
    }

    /**
     * Actions are 1 for add, 2 for update and 3 for delete. The reported gender is the stored
     * position plus one, and the birthday is the year and a zero-padded month.
     */
    public final void reportRoleChange(int action, RoleInfo roleInfo) {
        ChildUserInfoEvnoRio evnoRio = new ChildUserInfoEvnoRio();
        evnoRio.setAction(action);
        evnoRio.setNickName(roleInfo.getRemark());
        evnoRio.setBirthday(String.format(Locale.getDefault(), "%d-%02d", roleInfo.getDuration(),
                roleInfo.getLimit()));
        evnoRio.setGender(roleInfo.getPosition() + 1);
        QosLogger qosLogger = QosLogger.getInstance();
        qosLogger.load();
        qosLogger.setListener(evnoRio);
    }

    /**
     * Runs the DAO write on the RxJava IO scheduler with no observer. The lambda passes selected
     * before type, the order updateRoleSelected expects.
     */
    public final void persistSelection(int type, int selected) {
        Observable.create(emitter -> updateRoleSelected(selected, type, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    public static void updateRoleSelected(int selected, int type, ObservableEmitter emitter)
            throws Exception {
        // The selection flag and role type are passed to countByTypeAndStatus in that order, and
        // its return value is not used.
        RoleInfoManager.Companion.getInstance().getRoleDao().countByTypeAndStatus(selected, type);
        ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
        emitter.onComplete();
    }

    public static View getRootView(RoleManageActivity activity) {
        return activity.rootView;

    }
}
