/*
 * Holds a list of cities. Each entry keeps a name, an adcode and a head letter derived from the
 * name when the entry is built. Entries sort by head letter alone, with '#' after every other
 * letter.
 */
package com.example.chaoyun.module.home.vo;

import com.example.chaoyun.util.HeadLetterUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class CityListDealWithVo {

    public List<ListBean> list;

    /**
     * Cities with the same head letter compare as equal, so a stable sort such as Collections.sort
     * keeps their incoming order.
     */
    public static class ListBean implements Comparable, Serializable {

        public String city_name;
        public String adcode;
        public char headLetter;
        public String headLetterStr;

        public char getHeadLetter() {
            return headLetter;
        }


        public ListBean(String city_name, String adcode) {
            this.city_name = city_name;
            this.adcode = adcode;
            // The letter is computed only here. Later changes to the public city_name do not
            // update headLetter or headLetterStr.
            headLetter = HeadLetterUtils.getHeadLetter(city_name);
            headLetterStr = String.valueOf(headLetter);
        }

        /**
         * 重写compareTo方法，'#' 排在最后
         */
        @Override
        public int compareTo(@NonNull Object o) {

            if (o instanceof ListBean) {
                ListBean vo = (ListBean) o;
                // '#' goes after everything else: '#' against 'B' gives 1, 'B' against '#' gives
                // -1, and two '#' give 0. Any other pair is ordered by char value, so 'A' against
                // 'C' gives -1.
                if (getHeadLetter() ==  '#') {

                    if (vo.getHeadLetter() == '#') {
                        return 0;
                    }
                    return 1;
                } else {
                    if (vo.getHeadLetter() == '#') {
                        return -1;
                    }
                }
                if (vo.getHeadLetter() > getHeadLetter()) {
                    return -1;
                } else if (vo.getHeadLetter() == getHeadLetter()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                // An argument that is not a ListBean throws ClassCastException, as the Comparable
                // contract requires.
                throw new ClassCastException();
            }
        }
    }
}
