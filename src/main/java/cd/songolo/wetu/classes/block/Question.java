/*
 * Holds one question as decoded from the server: its code, text, choice type, answer count and
 * answers. anumber and the answer list are kept exactly as given and read only through getters.
 */
package cd.songolo.wetu.classes.block;

import java.util.List;

public class Question {

    private String code;
    private String content;
    /**
     * "0": a single choice; anything else: a multiple choice.
     */
    private String type;
    /**
     * The number of answers.
     */
    private int anumber;
    private List<Answer> answers;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public int getAnumber() {
        return anumber;
    }

    public List<Answer> getAnswers() {
        return answers;
    }
}
