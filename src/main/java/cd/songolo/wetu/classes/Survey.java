/*
 * Holds one survey as decoded from the server: its id, code, name and whether it may still be
 * answered, all readable through getters only.
 */
package cd.songolo.wetu.classes;

public class Survey {

    private String _id;
    private String code;
    private String name;
    /**
     * False once this user has answered the survey.
     */
    private boolean action;

    public String get_id() {
        return _id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isAction() {
        return action;
    }
}
