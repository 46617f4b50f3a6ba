/*
 * Builds HTML pages for questions by merging data into templates cached in QuestionTemplatePrefs.
 * The question render methods map an exercise, sub-question or question plus its answer state onto
 * a QuestionModel. fillTemplate then serializes the model to JSON, puts it in place of
 * {dataObject}, trims "<br/></p>" pairs, strips data-mathml attributes and inserts a script before
 * the last </html>. The oral methods do the same splice using the sound templates'
 * `{{dataObject}}` marker. Missing templates give "" for the question methods, null for the oral
 * ones, and the unchanged stem for renderStem.
 */
package com.syvatro.live.control.timu;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.syvatro.live.common.widget.timu.QuestionModel;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.OralSubjectDetailBean;
import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;
import com.syvatro.live.domain.timu.info.sub.SubQuestionEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimuTemplateRenderer {

    /**
     * Returns the stem as-is when there is no stem template or the stem is empty; context is not
     * read.
     */
    public static String renderStem(Context context, String stem) {
        QuestionTemplate questionTemplate = QuestionTemplatePrefs.getQuestionTemplate();
        if (questionTemplate == null || questionTemplate.getDefaultTemplate() == null
                || TextUtils.isEmpty(questionTemplate.getDefaultTemplate().getStemTemplate())
                || TextUtils.isEmpty(stem)) {
            return stem;
        }
        // For example, template "<div>{{stem}}</div>" with stem "<p>1+1<br/></p>" becomes
        // "<div><p>1+1</p></div>" before MathML stripping.
        stem = questionTemplate.getDefaultTemplate().getStemTemplate().replace("{{stem}}", stem)
                .replace("<br/></p>", "</p>");
        return stripMathml(stem);
    }

    /**
     * Question type 2 is used when ctlBean's blank flag is set and 1 otherwise; page type is 2
     * when its understand flag is set and 1 otherwise. ctlBean and timu must both be non-null.
     */
    public static String renderTimu(CurriculumTikuListBean ctlBean, NewTimuInfoEntity timu) {
        QuestionTemplate questionTemplate = QuestionTemplatePrefs.getQuestionTemplate();
        if (questionTemplate == null || questionTemplate.getTemplateFull() == null || TextUtils.isEmpty(questionTemplate.getTemplateFull().getTemplate())) {
            return "";
        }

        QuestionModel model = new QuestionModel();
        model.setQuestionOption(timu.getOptions());

        if (ctlBean.isIs_blank()) {
            model.setQuestionType(2);
            model.setCorrectAnswer(timu.getBlankRightAnswerArray());
        } else {
            model.setQuestionType(1);
            // The choice count is 0 when there are no options; otherwise the entity derives it
            // from the option count.
            model.setChoiceCount(model.getQuestionOption() == null ? 0 : timu.getChooseAbleCount(model.getQuestionOption().length));
            model.setCorrectAnswer(timu.getChoiceRightAnswerNumArray());
        }
        model.setQuestionTitle(timu.getContentWithoutOption());
        model.setMyAnswer(ctlBean.getMyAnswers());
        if (ctlBean.isIs_understand()) {
            model.setPageType(2);
        } else {
            model.setPageType(1);
        }

        model.setSolutionProcess(timu.getProcessArray());
        model.setAnswerStatus(ctlBean.getStatus());
        return fillTemplate(questionTemplate, model);

    }

    /**
     * When jiexi is true, page type 1 is used: only a choice question shows an answer
     * (choiceMyAnswerNum), and correct answers, solution, comment and status stay unset. When
     * jiexi is false, page type 2 carries the stored answers, correct answers and grading. context
     * is not read.
     */
    public static String renderSubQuestion(Context context, boolean jiexi, TimuStatusEntity status, SubQuestionEntity subQuestion, String[] choiceMyAnswerNum) {
        QuestionTemplate questionTemplate = QuestionTemplatePrefs.getQuestionTemplate();
        if (questionTemplate == null || questionTemplate.getTemplateFull() == null || TextUtils.isEmpty(questionTemplate.getTemplateFull().getTemplate())) {
            return "";
        }
        QuestionModel model = new QuestionModel();
        if (status.isTypeChoice()) {
            model.setQuestionType(1);
            model.setQuestionTitle(subQuestion.getSubQuestionTitle());
            model.setQuestionOption(subQuestion.getSubOptions());
            // Unlike renderQuestion, this has no null guard, so the sub-question's options must be
            // non-null here.
            model.setChoiceCount(status.getChooseAbleCount(subQuestion.getSubOptions().length));
            model.setMyAnswer(jiexi ? choiceMyAnswerNum : status.getChoiceMyAnswerNumArray());
            model.setCorrectAnswer(jiexi ? null : subQuestion.getChoiceRightAnswerNumArray());
        } else if (status.isTypeFillBlank()) {
            model.setQuestionType(2);
            model.setQuestionTitle(subQuestion.getSubQuestionTitle());
            model.setMyAnswer(jiexi ? null : status.getBlankMyAnswerArray());
            model.setCorrectAnswer(jiexi ? null : subQuestion.getBlankRightAnswerArray());
        } else {
            // Any status that is neither choice nor fill-blank is rendered as type 0, using the
            // Jieda answer arrays.
            model.setQuestionType(0);
            model.setQuestionTitle(subQuestion.getSubQuestionTitle());
            model.setMyAnswer(jiexi ? null : status.getJiedaMyAnswerArray());
            model.setCorrectAnswer(jiexi ? null : subQuestion.getJiedaRightAnswerArray());
        }
        if (jiexi) {
            model.setPageType(1);
        } else {
            model.setPageType(2);
            model.setSolutionProcess(subQuestion.getProcessArray());
            model.setTeacherComment(status.getTeacherComment());
            model.setAnswerStatus(status.getRightFlag());
        }


        return fillTemplate(questionTemplate, model);
    }

    /**
     * Uses the same mapping as renderSubQuestion but reads title, options and answers from the
     * whole-question entity. It also logs remotely before returning "" when the template is
     * missing.
     */
    public static String renderQuestion(Context context, boolean jiexi, TimuStatusEntity status, NewTimuInfoEntity timuInfoEntity, String[] choiceMyAnswerNum) {
        QuestionTemplate questionTemplate = QuestionTemplatePrefs.getQuestionTemplate();
        if (questionTemplate == null || questionTemplate.getTemplateFull() == null || TextUtils.isEmpty(questionTemplate.getTemplateFull().getTemplate())) {
            LogUtils.logRemote("题目模板为空", "");
            return "";
        }
        QuestionModel model = new QuestionModel();
        if (status.isTypeChoice()) {
            model.setQuestionType(1);
            model.setQuestionTitle(timuInfoEntity.getContentWithoutOption());
            model.setQuestionOption(timuInfoEntity.getOptions());
            model.setChoiceCount(model.getQuestionOption() == null ? 0 : status.getChooseAbleCount(model.getQuestionOption().length));
            model.setMyAnswer(jiexi ? choiceMyAnswerNum : status.getChoiceMyAnswerNumArray());
            model.setCorrectAnswer(jiexi ? null : timuInfoEntity.getChoiceRightAnswerNumArray());
        } else if (status.isTypeFillBlank()) {
            model.setQuestionType(2);
            model.setQuestionTitle(timuInfoEntity.getContentWithoutOption());
            model.setMyAnswer(jiexi ? null : status.getBlankMyAnswerArray());
            model.setCorrectAnswer(jiexi ? null : timuInfoEntity.getBlankRightAnswerArray());
        } else {
            model.setQuestionType(0);
            model.setQuestionTitle(timuInfoEntity.getContentWithoutOption());
            model.setMyAnswer(jiexi ? null : status.getJiedaMyAnswerArray());
            model.setCorrectAnswer(jiexi ? null : timuInfoEntity.getJiedaRightAnswerArray());
        }
        if (jiexi) {
            model.setPageType(1);
        } else {
            model.setPageType(2);
            model.setSolutionProcess(timuInfoEntity.getProcessArray());
            model.setTeacherComment(status.getTeacherComment());
            model.setAnswerStatus(status.getRightFlag());
        }

        return fillTemplate(questionTemplate, model);
    }

    /**
     * Removes "data-mathml", then a lazy run of non-quote characters, then a quote, then a lazy
     * run of any characters up to a '>' followed by optional whitespace and a quote. For example,
     * <span data-mathml="<math><mi>x</mi></math>" class="m"> becomes <span  class="m">.
     */
    public static String stripMathml(String content) {
        Pattern pattern = Pattern.compile("data-mathml[^\"]+?\".+?>\\s*\"");
        Matcher matcher = pattern.matcher(content);
        String strDst = content;
        // find() only tests whether a match exists; replaceAll on the original content removes all
        // matches at once, so every iteration yields the same result. Content with no match is
        // returned unchanged.
        while (matcher.find()) {
            String temp = content.replaceAll("data-mathml[^\"]+?\".+?>\\s*\"", "");
            strDst = temp;
        }
        return strDst;
    }

    /**
     * Serializes the bean without HTML escaping and replaces the whole backtick-quoted
     * `{{dataObject}}` marker, backticks included. Returns null when the sound template or its
     * result template is missing.
     */
    public static String renderOralResult(Context context, OralResultBean oralResultBean) {
        SoundTemplate soundTemplate = QuestionTemplatePrefs.getSoundTemplate(context);
        if (soundTemplate == null || soundTemplate.getTemplate_result() == null) {
            return null;
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(oralResultBean);
        String tmpl = soundTemplate.getTemplate_result().replace("`{{dataObject}}`", json);
        // The script goes before the last </html>; a template without that tag is returned without
        // the script.
        int index = tmpl.lastIndexOf("</html>");
        if (index >= 0) {
            tmpl = tmpl.substring(0, index) + BUG_FIX + tmpl.substring(index);
        }
        return tmpl;
    }

    /**
     * Same splice as renderOralResult, but using the answer template with a detail bean.
     */
    public static String renderOralDetailAnswer(Context context, OralSubjectDetailBean detail) {
        SoundTemplate soundTemplate = QuestionTemplatePrefs.getSoundTemplate(context);
        if (soundTemplate == null || soundTemplate.getTemplate_answer() == null) {
            return null;
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(detail);
        String tmpl = soundTemplate.getTemplate_answer().replace("`{{dataObject}}`", json);
        int index = tmpl.lastIndexOf("</html>");
        if (index >= 0) {
            tmpl = tmpl.substring(0, index) + BUG_FIX + tmpl.substring(index);
        }
        return tmpl;
    }

    /**
     * Uses the answer template like renderOralDetailAnswer, so both beans are rendered by one
     * template and must serialize to shapes it can read.
     */
    public static String renderOralSubjectAnswer(Context context, OralSubjectBean oralSubjectBean) {
        SoundTemplate soundTemplate = QuestionTemplatePrefs.getSoundTemplate(context);
        if (soundTemplate == null || soundTemplate.getTemplate_answer() == null) {
            return null;
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(oralSubjectBean);
        String tmpl = soundTemplate.getTemplate_answer().replace("`{{dataObject}}`", json);
        int index = tmpl.lastIndexOf("</html>");
        if (index >= 0) {
            tmpl = tmpl.substring(0, index) + BUG_FIX + tmpl.substring(index);
        }
        return tmpl;
    }

    /**
     * Same splice as renderOralResult, but using the question-details template.
     */
    public static String renderOralQuestionDetails(Context context, OralResultBean oralResultBean) {
        SoundTemplate soundTemplate = QuestionTemplatePrefs.getSoundTemplate(context);
        if (soundTemplate == null || soundTemplate.getTemplate_question_details() == null) {
            return null;
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(oralResultBean);
        String tmpl = soundTemplate.getTemplate_question_details().replace("`{{dataObject}}`", json);

        int index = tmpl.lastIndexOf("</html>");
        if (index >= 0) {
            tmpl = tmpl.substring(0, index) + BUG_FIX + tmpl.substring(index);
        }
        return tmpl;
    }


    /**
     * Defines window.fixX5Bug, which sets the body background to an almost transparent white. The
     * snippet only declares the function; the page or host has to call it.
     */
    private static String BUG_FIX = "<script type=\"text/javascript\">\n" +
            "    window.fixX5Bug = function fixX5Bug() {\n" +
            "      document.body.style.backgroundColor = 'rgba(255,255,255,0.01)';\n" +
            "    }\n" +
            "  </script>";

    public static String fillTemplate(QuestionTemplate template, QuestionModel model) {
        if (template == null) {
            return null;
        }

        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(model)
                .replace("<br/></p>", "</p>").replace("<", "\\u003c");
        // Only the single-brace {dataObject} marker is replaced here. Because the JSON no longer
        // contains '<', this second trim only affects "<br/></p>" pairs in the template's own
        // text.
        String tmpl = template.getTemplateFullString().replace("{dataObject}", json)
                .replace("<br/></p>", "</p>");
        tmpl = stripMathml(tmpl);
        int index = tmpl.lastIndexOf("</html>");
        if (index >= 0) {

            tmpl = tmpl.substring(0, index) + BUG_FIX + tmpl.substring(index);
        }
        return tmpl;
    }

}
