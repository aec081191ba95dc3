/*
 * Data holder for one player: identity, profile text, and the score and rank that the ranking list
 * shows; toString gives a one-line summary.
 */
package unnamed;

public final class UserInfo {

    public String userId = null;
    public String openId = null;
    public String name = "";
    public String province = "";
    public String city = "";
    public String profilePictureUrl;
    public String signature = "开心";
    private String gameName  = "";
    public int score;
    public int rank;
    public String gameFeint = "";
    public String avatarId = "";

    /**
     * The achieve and online parts always print 0 and false; the private gameName is read only
     * here.
     */
    public final String toString() {

        return "User name " + name
                + " province " + province
                + "  city " + city
                + " profilePictureUrl  " + profilePictureUrl
                + " sig " + signature
                + " gameName " + gameName
                + " achieve " + 0
                + " score " + score
                + " rank " + rank
                + " online " + false
                + "  gameFeint " + gameFeint;
    }
}
