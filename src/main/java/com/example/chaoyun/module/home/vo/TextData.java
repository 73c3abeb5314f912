/*
 * Supplies static sample data: image URLs, default avatar drawables, numbered text lines, and a
 * sorted list of sample users. It keeps no state beyond its static arrays.
 */
package com.example.chaoyun.module.home.vo;

import com.example.chaoyun.R;
import com.example.chaoyun.module.im.vo.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TextData {
    public static String[] image = {"https://img0.baidu.com/it/u=2953940086,3621245794&fm=253&fmt=auto&app=138&f=JPEG?w=889&h=500",
            "https://img1.baidu.com/it/u=1349727138,86782678&fm=253&fmt=auto&app=138&f=JPEG?w=889&h=500",
            "https://img.bugela.com/uploads/2021/04/19/9c91167166fbb24fa92e2c1b42994bc6.jpg",
            "https://up.enterdesk.com/edpic/c9/08/4a/c9084a6750e3293e6aeaf981f653b734.jpg",
            "https://img1.baidu.com/it/u=3854565689,2568866420&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=758",
            "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fawb.img.xmtbang.com%2Fimg%2Fuploadnew%2F201506%2F06%2Fb7b7917e604544ccafff7af8f9abccbf.jpg&refer=http%3A%2F%2Fawb.img.xmtbang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1618655177&t=7fe4705a01266bfc23911a13007ef794"
    };

    /**
     * Four avatar drawable ids. getImageHeadDef always returns the first one.
     */
    public static  Integer[] image2 = {R.drawable.default_avatar_set_up,R.drawable.default_avatar_set_up_blue,R.drawable.default_avatar_set_up_orange,R.drawable.default_avatar_set_up_pink};

    public static String getImage(){
        Random random = new Random();
        int r = random.nextInt(image.length-1);
        return image[r];
    }

    public static Integer getImageHead(){
        Random random = new Random();
        int r = random.nextInt(3);
        return image2[r];
    }

    public static Integer getImageHeadDef(){
        return R.drawable.default_avatar_set_up;
    }

    /**
     * Builds number strings labelled from 0 to number - 1. For example, number 3 gives the labels
     * 0, 1 and 2. Zero or a negative number gives an empty list.
     */
    public static List<String> getTextData(int number){
        List<String> textData = new ArrayList<>();
        for (int i = 0; i < number ; i++) {
            textData.add("第"+i+"条数据");
        }
        return textData;
    }
    /**
     * Builds 35 distinct users, then adds f6 through f21 a second time, for 51 entries in total.
     * The list is sorted with User's own ordering, which requires User to be Comparable.
     */
    public static List<User> initData() {
        List<User> data = new ArrayList<>();
        User a1 = new User("陈", "12345678");
        User a2 = new User("赵", "12345678");
        User a3 = new User("南", "12345678");
        User a4 = new User("司徒", "12345678");
        User a5 = new User("李", "12345678");
        User b1 = new User("Y", "12345678");
        User b2 = new User("C", "12345678");
        User b3 = new User("吴", "12345678");
        User b4 = new User("钱", "12345678");
        User b5 = new User("蔡", "12345678");
        User b6 = new User("许", "12345678");
        User b7 = new User("沈", "12345678");
        User t1 = new User("吴", "12345678");
        User t2 = new User("邑", "12345678");
        User t3 = new User("A", "12345678");
        User sym1 = new User("#奇怪符号", "12345678");
        User sym2 = new User("@神奇符号", "12345678");
        User f5 = new User("s", "12345678");
        User s5 = new User("孙", "12345678");
        User f6 = new User("周", "12345678");
        User f7 = new User("A郑", "12345678");
        User f8 = new User("王", "12345678");
        User f9 = new User("黄", "12345678");
        User f10 = new User("弟", "12345678");
        User f11 = new User("浩", "12345678");
        User f12 = new User("BA郑", "12345678");
        User f13 = new User("应", "12345678");
        User f14 = new User("徐", "12345678");
        User f15 = new User("刘", "12345678");
        User f16 = new User("弟", "12345678");
        User f17 = new User("浩", "12345678");
        User f18 = new User("胡", "12345678");
        User f19 = new User("胡", "12345678");
        User f20 = new User("修", "12345678");
        User f21 = new User("秀", "12345678");
        data.add(a1);
        data.add(a2);
        data.add(a3);
        data.add(a4);
        data.add(a5);
        data.add(b1);
        data.add(b2);
        data.add(b3);
        data.add(b4);
        data.add(b5);
        data.add(b6);
        data.add(b7);
        data.add(t1);
        data.add(t2);
        data.add(t3);
        data.add(sym1);
        data.add(sym2);
        data.add(f5);
        data.add(s5);
        data.add(f6);
        data.add(f7);
        data.add(f8);
        data.add(f9);
        data.add(f10);
        data.add(f11);
        data.add(f12);
        data.add(f13);
        data.add(f14);
        data.add(f15);
        data.add(f16);
        data.add(f17);
        data.add(f18);
        data.add(f19);
        data.add(f20);
        data.add(f21);


        // These sixteen adds put the same User objects into the list a second time rather than
        // making copies.
        data.add(f6);
        data.add(f7);
        data.add(f8);
        data.add(f9);
        data.add(f10);
        data.add(f11);
        data.add(f12);
        data.add(f13);
        data.add(f14);
        data.add(f15);
        data.add(f16);
        data.add(f17);
        data.add(f18);
        data.add(f19);
        data.add(f20);
        data.add(f21);
        // Collections.sort is stable, so users that compare as equal keep the order in which they
        // were added.
        Collections.sort(data);
        return data;
    }
}
