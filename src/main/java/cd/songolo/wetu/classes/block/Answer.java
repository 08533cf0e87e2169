/*
 * Holds the text of one possible answer, as decoded from the server.
 */
package cd.songolo.wetu.classes.block;

public class Answer {

    private String content;

    public String getContent() {
        return content;
    }
}
