/*
 * Builds and shows the app's custom dialogs: a star rating, a two-button text prompt, a
 * six-character PIN entry and a progress spinner. Each dialog method inflates a layout through
 * getView, fills and wires its views from a DialogListenerChoiceEnum or fixed strings, and stores
 * the new dialog in the static myDialog before showing it. The button handlers dismiss myDialog
 * and report through MyDialogListener. The progress dialog has its own static field, so at most
 * one exists until hideProgressDialog clears it.
 */
package com.solrolin.susong.model.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.view.customviews.MyDialog;
import com.solrolin.susong.view.customviews.PinEntryView;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * desc：获取一个自定义Dialog
 */

public class DialogUtils {
    /**
     * Replaced by each dialog method. Click handlers read this field at click time, so they
     * dismiss whichever dialog was created last, not necessarily the one holding the button.
     */
    private static MyDialog myDialog;
    /**
     * Null whenever no progress dialog has been built; both show overloads test it and
     * hideProgressDialog resets it.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * @param context 上下文
     * @return 指定Dialog的视图
     */
    public static View getView(Context context, int dialogId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is handed to MyDialog as its content.
        View view = inflater.inflate(dialogId, null);
        return view;
    }

    public static boolean isProgressDialogShowing() {
        // False before the first show and after hideProgressDialog has nulled the field.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }


    /**
     * 显示对话框
     *
     * @param context
     */
    public static void showCommentDialog(final Context context, final DialogListenerChoiceEnum choice, final MyDialogListener listener) {
        //获取Dialog视图并配置相应的属性
        View view = DialogUtils.getView(context, R.layout.dialog_comment);
        final RatingBar ratingBar_star = (RatingBar) view.findViewById(R.id.ratingbar_almost);
        final RatingBar ratingBar_speed = (RatingBar) view.findViewById(R.id.ratingbar_speed);
        final RatingBar ratingBar_service = (RatingBar) view.findViewById(R.id.ratingbar_service);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_speed = (TextView) view.findViewById(R.id.tv_comment_speed);
        TextView tv_service = (TextView) view.findViewById(R.id.tv_comment_service);

        AutoLinearLayout layout_speed = (AutoLinearLayout) view.findViewById(R.id.layout_comment_speed);
        AutoLinearLayout layout_service = (AutoLinearLayout) view.findViewById(R.id.layout_comment_service);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_dialog_ok);

        // Title and button captions come from string resource ids on the choice, so all three must
        // be valid ids for any choice used here.
        tv_dialog_title.setText(context.getResources().getString(choice.getTitle()));
        btn_cancel.setText(context.getResources().getString(choice.getLeftBtnText()));
        btn_ok.setText(context.getResources().getString(choice.getRightBtnText()));
        myDialog = new MyDialog(context, view, R.style.mydialog);


        // 绑定相应的控件至Dialog
        if (choice == DialogListenerChoiceEnum.CommentStar) {
            ratingBar_star.setVisibility(View.VISIBLE);
            layout_speed.setVisibility(View.GONE);
            layout_service.setVisibility(View.GONE);
        } else {
            ratingBar_star.setVisibility(View.GONE);
            layout_speed.setVisibility(View.VISIBLE);
            layout_service.setVisibility(View.VISIBLE);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the OK button does nothing and the dialog stays open.
                if (listener == null) {
                    return;
                }
                String msg = "";
                // Only CommentStar and CommentSpeedAndService respond; any other choice leaves the
                // OK button without effect.
                switch (choice) {
                    case CommentStar:
                        // A progress of 0 means no star was picked, so the toast shows and the
                        // dialog stays open.
                        if (ratingBar_star.getProgress() == 0) {
                            msg = "您还未选择星级";
                            ToastUtils.showShort(MyApplication.getContext(), msg);
                            return;
                        }
                        myDialog.dismiss();
                        listener.finishedComment(ratingBar_star.getProgress());
                        break;
                    case CommentSpeedAndService:
                        // Both bars must be non-zero; speed 3 with service 0 only shows the toast.
                        if (ratingBar_speed.getProgress() == 0 || ratingBar_service.getProgress() == 0) {
                            msg = "您还未选择星级";
                            ToastUtils.showShort(MyApplication.getContext(), msg);
                            return;
                        }
                        myDialog.dismiss();
                        listener.finishedSpeedAndServiceComment(ratingBar_speed.getProgress(),ratingBar_service.getProgress());
                        break;

                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        // The cancel button starts disabled, so its listener cannot run unless something enables
        // it.
        btn_cancel.setEnabled(false);
        myDialog.show();

    }

    /**
     * 显示对话框
     *
     * @param context
     */

    public static void showSimpleDialog(final Context context, final DialogListenerChoiceEnum choice, String title, String content, final MyDialogListener listener) {
        // Nothing is shown without both a choice and a listener.
        if (choice == null || listener == null) {
            return;
        }
        //获取Dialog视图并配置相应的属性
        View view = getView(context, R.layout.dialog_text);
        // 绑定相应的控件至Dialog
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        Button btn_left = (Button) view.findViewById(R.id.btn_dialog_left);
        Button btn_right = (Button) view.findViewById(R.id.btn_dialog_right);
        //如果枚举里定义了标题则用资源里的，如果没有则用传入的自定义标题
        if (choice.getTitle() != -1) {
            String str_title = context.getResources().getString(choice.getTitle());
            tv_title.setText(str_title);
        } else {
            tv_title.setText(title);
        }

        //如果枚举里定义了内容则用资源里的，如果没有则用传入的自定义内容
        if (choice.getContent() != -1) {
            String str_content = context.getResources().getString(choice.getContent());
            tv_content.setText(str_content);
        } else {
            tv_content.setText(content);
        }
        //设置哪些控件显示
        if (choice.isShowTitle()) {
            tv_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (choice.isShowContent()) {
            tv_content.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        // Button captions always come from resources, so both ids must be valid even when a title
        // or content is passed in.
        btn_left.setText(context.getResources().getString(choice.getLeftBtnText()));
        btn_right.setText(context.getResources().getString(choice.getRightBtnText()));
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // CallDiliverman receives the trimmed content text, CancalTipOrder, TurnToLogin
                // and CancalOrderForBegin call cancelBtnClick, and WeiChatPay calls openWeichat.
                // Other choices only close the dialog.
                if (listener != null) {
                    switch (choice) {
                        case CallDiliverman:
                            listener.callDiliverman(tv_content.getText().toString().trim());
                            break;
                        case CancalTipOrder:
                        case TurnToLogin:
                            listener.cancelBtnClick();
                            break;
                        case CancalOrderForBegin:
                            listener.cancelBtnClick();
                            break;
                        case WeiChatPay:
                            listener.openWeichat();
                            break;
                    }
                }
                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException on click.
                KeyBoardUtils.hideKeyboard((Activity) context);
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // Each listed choice, CancalOrder included, reaches turnToLogin. Other choices
                // only close the dialog and hide the keyboard.
                switch (choice) {
                    case CancalOrder:
                    case TurnToLogin:
                    case CancalTipOrder:
                        listener.turnToLogin();
                        break;
                    case CancalOrderForBegin:
                        listener.turnToLogin();
                        break;
                }
                KeyBoardUtils.hideKeyboard((Activity) context);

            }
        });
        // Created after the handlers are set, which works because they read myDialog only when
        // clicked.
        myDialog = new MyDialog(context, view, R.style.mydialog);
        //不可以取消对话框
        myDialog.setCancelable(false);
        myDialog.show();

    }

    /**
     * 显示对话框
     *
     * @param context
     */

    public static void showIdentifyDialog(final Context context, final MyDialogListener listener) {
        //获取Dialog视图并配置相应的属性
        View view = getView(context, R.layout.dialog_pin);
        // 绑定相应的控件至Dialog
        final PinEntryView pinEntryView = (PinEntryView) view.findViewById(R.id.pin_entry_border);
        Button btn_left = (Button) view.findViewById(R.id.btn_dialog_left);
        final Button btn_right = (Button) view.findViewById(R.id.btn_dialog_right);
        btn_left.setText(context.getResources().getString(R.string.dialog_btn_cancel));
        btn_right.setText(context.getResources().getString(R.string.dialog_btn_ok));
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden both before and after dismissing, and the context must
                // again be an Activity.
                KeyBoardUtils.hideKeyboard((Activity) context);
                myDialog.dismiss();
                KeyBoardUtils.hideKeyboard((Activity) context);

            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideKeyboard((Activity) context);
                myDialog.dismiss();
                KeyBoardUtils.hideKeyboard((Activity) context);
                if (listener != null) {
                    // Reports the entered text, which the enable rule below keeps at six
                    // characters whenever this button can be clicked.
                    listener.identifyRight(pinEntryView.getText().toString());
                }
            }
        });
        pinEntryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The OK button is enabled only at exactly six characters; five or seven keep it
                // disabled.
                if (editable.length() == 6) {
                    btn_right.setEnabled(true);
                } else {
                    btn_right.setEnabled(false);
                }
            }
        });
        // Starts disabled because the PIN is empty when the dialog opens and no text change has
        // fired yet.
        btn_right.setEnabled(false);
        myDialog = new MyDialog(context, view, R.style.mydialog);
        myDialog.show();

    }

    public static void showProgressDialog(Context mContext, String text) {
        // If a progress dialog already exists, this call does nothing and the old message stays
        // instead of the new text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_TRADITIONAL);
            mProgressDialog.setMessage(text);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    public static void showProgressDialog(Context mContext, String text, Boolean canCancelByOutside) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_TRADITIONAL);
            mProgressDialog.setMessage(text);
            // One flag controls both back-press cancel and outside-touch cancel. A dialog the user
            // cancels stays in the field, so later show calls do nothing until hideProgressDialog
            // runs.
            mProgressDialog.setCancelable(canCancelByOutside);
            mProgressDialog.setCanceledOnTouchOutside(canCancelByOutside);
            mProgressDialog.show();
        }
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the field lets the next show call build a fresh dialog.
            mProgressDialog = null;
        }
    }


}
