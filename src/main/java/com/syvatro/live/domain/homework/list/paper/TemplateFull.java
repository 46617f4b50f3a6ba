package com.syvatro.live.domain.homework.list.paper;

/**
 * The full HTML question template (template_full.html), kept by QuestionTemplate.
 */
public class TemplateFull {
    private String template;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
