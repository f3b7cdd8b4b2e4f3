/*
 * Shows the message tab: a titled screen with three rows that open the new-fan, dynamic and system
 * message screens. The inflated rootView is kept so the init hooks can find widgets in it.
 * initView binds the title and the rows, and setEvent makes this fragment their click listener.
 * onClick fills one Intent for the tapped row and starts it. The fan and dynamic rows first check
 * the stored user's member id, and when it is empty they show the host activity's login window
 * instead.
 */
package bale.yaowoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.message.DynamicActivity;
import bale.yaowoo.activtiy.message.NewVisitorActivity;
import bale.yaowoo.activtiy.message.SystemMsgActivity;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private View rootView;
    private LinearLayout fangView, dongView, systemView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to be set before initViewEvent runs, because initView and setEvent read it
        // and the views found in it.
        rootView = inflater.inflate(R.layout.fragment_message, container,false);
        initViewEvent();
        return rootView;
    }

    @Override
    protected void initView() {
        titleView = (TextView) rootView.findViewById(R.id.comment_title_text);
        titleView.setText(R.string.tab_msg);
        titleView.setVisibility(View.VISIBLE);


        fangView = (LinearLayout) rootView.findViewById(R.id.message_new_fan);
        dongView = (LinearLayout) rootView.findViewById(R.id.message_new_dong);
        systemView = (LinearLayout) rootView.findViewById(R.id.message_new_system);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {
        fangView.setOnClickListener(this);
        dongView.setOnClickListener(this);
        systemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the branch for the tapped row sets a target class on this shared Intent, so one
        // startActivity call at the end serves all three rows.
        Intent intent = new Intent();
        if (v == fangView) {
            UserModel userModel = CommontUtils.getUserInfo();
            // An empty or null member id counts as not logged in. The cast requires the host to be
            // a FragmentTabActivity, and returning here skips startActivity.
            if (TextUtils.isEmpty(userModel.getMemberid())) {
                ((FragmentTabActivity) getActivity()).showLoginWindows();
                return;
            }
            intent.setClass(getActivity(), NewVisitorActivity.class);
        }
        if (v == dongView) {
            UserModel userModel = CommontUtils.getUserInfo();
            if (TextUtils.isEmpty(userModel.getMemberid())) {
                ((FragmentTabActivity) getActivity()).showLoginWindows();
                return;
            }
            intent.setClass(getActivity(), DynamicActivity.class);
        }
        // System messages open without any login check, unlike the other two rows.
        if (v == systemView) {
            intent.setClass(getActivity(), SystemMsgActivity.class);
        }
        startActivity(intent);
    }
}
