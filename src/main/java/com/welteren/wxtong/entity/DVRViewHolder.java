/*
 * Holds references to the widgets of one DVR row so they are looked up once and then reused. It
 * has no constructor logic, and callers assign each public field.
 */
package com.welteren.wxtong.entity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DVRViewHolder {

        /**
         * DVR名称
         */
        public TextView tv_nickname;

        /**
         * 备注
         */
        public TextView tv_remark;

        /**
         * 在线状标志
         */
        public TextView tv_online_flag;

        /**
         * 视频
         */
        public LinearLayout ll_video;

        /**
         * 是否在线
         */
        public ImageView iv_is_online;

        /**
         * 视频画面
         */
        public ImageView iv_video;

        /**
         * 虚拟组织名称
         */
        public TextView tv_official_name;

    }
