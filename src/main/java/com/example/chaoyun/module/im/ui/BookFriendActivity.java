/*
 * Matches the phone's contacts against registered users. loadData reads every contact that has a
 * number into contacts and posts the numbers joined by commas. showContentView then fills in the
 * matched User objects from the answer's raw JSON, sorts them and shows them. The same User
 * instances hold both the contact data and the server's fields, so contacts is the list the answer
 * is matched against. A tapped row opens AddFriendActivity for that row's user_id.
 */
package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.BookFriendAdapter;
import com.example.chaoyun.module.im.vo.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Friends from the phone's contacts: the contacts' numbers go to the server (im/mail_list_match),
 * which answers the users among them; they are listed A-Z with whether they are friends already.
 * A tap opens the user's page to add them.
 */
public class BookFriendActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public BookFriendAdapter adapter;
    /**
     * Filled by loadData before the request; showContentView looks up each answered phone in it.
     */
    public List<User> contacts = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, BookFriendActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_book));
        adapter = new BookFriendAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                startActivity(AddFriendActivity.createIntentForType(mActivity, AddFriendActivity.TYPE_ADD_BOOK, adapter.getItem(position).user_id));
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        contacts = readContacts();
        StringBuilder phones = new StringBuilder();
        for (User user : contacts) {
            // Joined with commas and no leading comma: numbers A, B and C give "A,B,C". With no
            // contacts, an empty string is still posted.
            phones.append(phones.length() == 0 ? "" : ",").append(user.phone);
        }
        presenter.setNeedDialog(false);
        presenter.postData("api/im/mail_list_match.html", new CategoryRequest().build(),
                new ParamsBuilder().put("phones", phones.toString()).build(), BaseVo.class);
    }

    /** The phone's contacts with a number: name and number (spaces and dashes dropped). */
    private List<User> readContacts() {
        List<User> list = new ArrayList<>();
        // try-with-resources closes the cursor. A null cursor is allowed there and is not closed,
        // and the null check in the loop then reads nothing.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Spaces and dashes are dropped so the number compares with the server's phone as
                // plain text: "12 34-56" becomes "123456". A null number becomes empty and is
                // skipped below.
                String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", "");
                if (!TextUtils.isEmpty(phone)) {
                    // A contact without a name is listed under its number.
                    list.add(new User(TextUtils.isEmpty(name) ? phone : name, phone));
                }
            }
        } catch (SecurityException e) {
            // no contacts permission: nothing to match
        }
        // A SecurityException from the query leaves the list empty.
        return list;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/im/mail_list_match.html")) {
            List<User> matched = new ArrayList<>();
            // The answer is read from dataStr as raw JSON: a list array whose items carry phone,
            // user_id, nick_name, header_image and is_friend.
            JsonObject data = JsonParser.parseString(vo.dataStr).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("list")) {
                JsonObject u = e.getAsJsonObject();
                // The first contact with the same number takes the server's fields and the break
                // stops the search there, so a number stored twice in the phone is listed once.
                for (User contact : contacts) {
                    if (contact.phone.equals(u.get("phone").getAsString())) {
                        contact.user_id = u.get("user_id").getAsString();
                        contact.userName = u.get("nick_name").getAsString();
                        contact.header_image = u.get("header_image").getAsString();
                        contact.is_friend = u.get("is_friend").getAsString();
                        matched.add(contact);
                        break;
                    }
                }
            }
            // Sorted by User's natural ordering; the adapter shows the rows in that order.
            Collections.sort(matched);
            adapter.setNewInstance(matched);
            // Set after the data, so it shows when no contact matched.
            adapter.setEmptyView(getEmptyView(mRecyclerView, -1, getString(R.string.s_temporarily_data)));
        }
    }
}
