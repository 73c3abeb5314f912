/*
 * Edits the user's nickname in a single text field prefilled from the launching intent. Save
 * rejects empty input and otherwise posts the text as user_name to api/user/edit_user_name.html
 * through the presenter. When showContentView receives that URL, the nickname is written into the
 * cached member. The member is stored back through setMember, then the activity returns result
 * code 2 and finishes.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.MemberVo;

import me.winds.widget.usage.TitleView;

public class EditorNicknameActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.et_input_nickname)
    public EditText etInputNickname;
    public String originalNickName;
    /**
     * Captured in submitNickName and applied to the member only after the server response arrives.
     */
    public String newNickName;

    @Override
    public void initView(Bundle savedInstance, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_nickname));
        originalNickName=getIntent().getStringExtra("nick_name");
        etInputNickname.setText(originalNickName);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_editor_nickname;
    }

    @Override
    public void loadData(Bundle savedInstance, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Substring match on the request path identifies the response to the nickname post.
        if(url.contains("api/user/edit_user_name.html")){
            showToast(getString(R.string.s_save_success));
            //保存到会员信息
            MemberVo member = WrapperApplication.getMember();
            member.nick_name=newNickName;
            // The member is stored back explicitly so that whatever setMember does with the cached
            // copy also runs.
            WrapperApplication.setMember(member);
            setResult(2);
            finish();
        }

    }

    @OnClick({R.id.tv_save,R.id.iv_delete_nickname})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.iv_delete_nickname:
                etInputNickname.setText("");
                break;
            case R.id.tv_save:
                submitNickName();
                break;
        }
    }

    // 提交昵称到服务器
    private void submitNickName() {
        newNickName = etInputNickname.getText().toString();
        // Only empty input is rejected; whitespace-only text and any length are sent as typed.
        if (TextUtils.isEmpty(newNickName)){
            showToast(getString(R.string.s_please_enter_nickname));
            return;
        }

        presenter.postData("api/user/edit_user_name.html", new CategoryRequest().build(),
                new ParamsBuilder()
                .withDefaults()
                .put("user_name",newNickName)
                .build(),BaseVo.class);
    }

    /**
     * Puts the current nickname under the "nick_name" key that initView reads.
     */
    public static Intent getIntent(Context context,String nickName){
        return new Intent(context, EditorNicknameActivity.class)
                .putExtra("nick_name",nickName);
    }
}
