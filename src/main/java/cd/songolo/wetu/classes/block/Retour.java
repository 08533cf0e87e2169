/*
 * Holds the reply to one question, keyed by the question's code. It has the shape the tests send
 * inside retour, a code followed by its elems list.
 */
package cd.songolo.wetu.classes.block;

import java.util.List;

/**
 * The choices given to one question: elems.get(j) tells whether answer j was checked.
 */
public class Retour {

    private String code;
    private List<Boolean> elems;

    public void setCode(String code) {
        this.code = code;
    }

    public List<Boolean> getElems() {
        return elems;
    }

    public void setElems(List<Boolean> elems) {
        this.elems = elems;
    }
}
