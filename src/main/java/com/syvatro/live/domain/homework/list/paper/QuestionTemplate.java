/*
 * Gson-mapped holder for a question's default per-part templates and its full template, whose
 * string can be read or replaced directly.
 */
package com.syvatro.live.domain.homework.list.paper;

import com.google.gson.annotations.SerializedName;

public class QuestionTemplate {
    @SerializedName("template_default")
    private TemplateEntity mDefaultTemplate;
    @SerializedName("template_full")
    private TemplateFull mTemplateFull;

    public TemplateEntity getDefaultTemplate() {
        return mDefaultTemplate;
    }

    public TemplateFull getTemplateFull() {
        return mTemplateFull;
    }
    /**
     * Dereferences mTemplateFull directly, so template_full must have been parsed or
     * setTemplateFull called first.
     */
    public String getTemplateFullString(){
        return getTemplateFull().getTemplate();
    }

    public void setTemplateFull(String template){
        TemplateFull full = new TemplateFull();
        full.setTemplate(template);
        mTemplateFull = full;
    }

}
