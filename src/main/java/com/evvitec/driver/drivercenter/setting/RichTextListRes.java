/*
 * One clause item: a plain title and HTML content. MyRichTextListRecyclerViewAdapter renders the
 * content with Html.fromHtml, or shows it empty when it is null.
 */
package com.evvitec.driver.drivercenter.setting;

/**
 * 条款：标题及富文本内容
 */
public class RichTextListRes {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
