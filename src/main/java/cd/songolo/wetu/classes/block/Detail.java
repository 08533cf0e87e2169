/*
 * Holds the server's detail of one survey, its code and name and its ordered questions, through
 * getters only.
 */
package cd.songolo.wetu.classes.block;

import java.util.List;

/**
 * A survey with its questions.
 */
public class Detail {

    private String code;
    private String name;
    private List<Question> questions;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
