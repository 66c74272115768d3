/*
 * Holds a piece of text to be voiced together with an integer type code. Both are set by the
 * constructor and can be read or replaced later through the getters and setters, with no checks on
 * either value.
 */
package com.calmevel.android.project.agriculture.task.bean;

public class VoiceInfoBean {
    private  String content;
    private  int type;
    public VoiceInfoBean(String content,int type){
        this.content = content;
        this.type =type;
    }
    /**
     * 获取语音文字内容
     */
    public String getVoiceContent(){
        return content;
    }
    /**
     * 获取语音类型
     */
    public int getVoiceType(){
        return type;
    }
    /**
     * 设置语音文字内容
     */
    public void setVoiceContent(String content){
        this.content=content;
    }
    /**
     * 设置语音播报类型
     */
    public void setVoiceType(int type){
        this.type=type;
    }
}
