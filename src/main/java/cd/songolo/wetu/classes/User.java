/*
 * Holds only the account id that the server returns for a user.
 */
package cd.songolo.wetu.classes;

public class User {

    private String _id;

    public String get_id() {
        return _id;
    }
}
