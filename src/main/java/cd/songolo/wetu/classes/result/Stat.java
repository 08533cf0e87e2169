/*
 * Holds the decoded result of one question, its reply count and per-answer tallies, read through
 * getters only.
 */
package cd.songolo.wetu.classes.result;

/**
 * The result of one question in the chosen scope: count replies, as[j] of which checked answer j.
 */
public class Stat {

    private int count;
    private int[] as;

    public int getCount() {
        return count;
    }

    public int[] getAs() {
        return as;
    }
}
