/*
 * Holds one user's id, phone, mail, name and avatar, plus list state: a head letter for grouping,
 * a selection flag and a friend status. Both constructors derive headLetter from the given name or
 * mail through HeadLetterUtils and keep a one-character String copy in headLetterStr. Equality and
 * hashing use userName and phone, while ordering uses only headLetter.
 */
package com.example.chaoyun.module.im.vo;

import com.example.chaoyun.util.HeadLetterUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class User implements Comparable, Serializable {
    //用户id
    public String user_id;
    //手机号
    public String phone;
    //邮箱地址
    public String mail_name;
    //用户名称
    public String userName;
    //用户头像
    public String header_image;


    //首字母
    public char headLetter;
    //首字母
    public String headLetterStr;
    //是否被选中
    public boolean isSelected;
    //加好友状态
    public String is_friend;


    public User(String user_id,String name, String header_image) {
        this.user_id = user_id;
        this.userName = name;
        this.header_image = header_image;
        this.headLetter = HeadLetterUtils.getHeadLetter(name);
        headLetterStr = String.valueOf(headLetter);
    }


    /**
     * Builds a user known only by mail and phone: userName stays null, so equality for such users
     * rests on phone alone, and the head letter comes from mail_name.
     */
    public User(String mail_name,String phone) {
        this.mail_name = mail_name;
        this.phone = phone;
        this.headLetter = HeadLetterUtils.getHeadLetter(mail_name);
        headLetterStr = String.valueOf(headLetter);
    }

    public char getHeadLetter() {
        return headLetter;
    }

    @Override
    public boolean equals( Object obj) {
        // Only exact User instances can match, not subclasses; user_id is ignored, and two null
        // userName or phone values count as equal.
        if (obj == null) return false;
        User other;
        if (obj.getClass() == User.class) {
            if (this == obj) return true;
            other = (User)obj;
            return Objects.equals(getUserName(), other.getUserName()) && Objects.equals(getPhone(), other.getPhone());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUserName(), getPhone());
    }

    /**
     * Non-User arguments raise ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (!(o instanceof User)){
            throw new ClassCastException();
        }
        User other = (User)o;
        /// 这里区别对待 # 开头的，排在最后
        if (this.getHeadLetter() == '#') {
            if (other.getHeadLetter() == '#') return 0;
            return 1;
        }
        if (other.getHeadLetter() == '#') return -1;
        if (other.getHeadLetter() > this.getHeadLetter()) return -1;
        if (other.getHeadLetter() == this.getHeadLetter()) {
            return  0;
        }
        return 1;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }
}
