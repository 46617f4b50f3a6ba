/*
 * A top bar for the live room that inflates view_live_topbar into itself and caches references to
 * its child views. These are the back image, the teacher and course titles, the definition label,
 * the in-class game icon with its SVGA animation and loading image, and the board and box layouts
 * with their images. The class only looks these views up, and none of the fields is read or
 * changed in this code.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.evdeto.wx.R;

public class LiveRoomTopBar extends LinearLayout {


    private ImageView backImage;
    private View titleLayout;
    private TextView teacherText, courseText;
    private TextView definitionText;
    private View gameContainer;
    private ImageView gameImage;
    private SVGAImageView gameAnimImage;
    private ImageView gameLoadingImage;
    private View  boardLayout;
    private ImageView boardTipsImage;
    private View boxLayout;
    private ImageView boxLoadingImage;

    /**
     * This is the constructor that inflation from XML calls. It delegates with defStyleAttr 0, so
     * no default style attribute is applied.
     */
    public LiveRoomTopBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, this LinearLayout becomes the parent of the inflated views, so
        // the findViewById calls below search its own children. They must run after this line or
        // they return null.
        LayoutInflater.from(context).inflate(R.layout.view_live_topbar, this, true);
        backImage = findViewById(R.id.live_top_back_image);
        titleLayout = findViewById(R.id.live_top_title_layout);
        teacherText = findViewById(R.id.live_top_title_teacher_textview);
        courseText = findViewById(R.id.live_top_title_course_textview);
        definitionText = findViewById(R.id.live_top_definition_textview);
        gameContainer = findViewById(R.id.live_top_game_in_class_container);
        gameImage = findViewById(R.id.live_top_game_in_class_imageview);
        gameAnimImage = findViewById(R.id.live_top_game_in_class_anim_imageview);
        gameLoadingImage = findViewById(R.id.live_top_game_loading_image);
        boardLayout = findViewById(R.id.live_top_board_layout);
        boardTipsImage = findViewById(R.id.live_top_board_tips_image);
        boxLayout = findViewById(R.id.live_top_box_layout);
        boxLoadingImage = findViewById(R.id.live_top_box_loading_image);
    }
}
