package com.calmevel.android.project.agriculture.main.ui;

/**
 * The page screen for the privacy policy, the user agreement, the manual list and the app-market
 * page (extra "url"); its views are bound by CommentActivity_ViewBinding. It behaves as
 * UserPageActivity.
 */
public class CommentActivity extends UserPageActivity {
}
