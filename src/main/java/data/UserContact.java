/*
 * A mutable record mirroring one user_contacts row, with a getter and a setter per column. Neither
 * constructor sets contactId, which stays 0 until ContactViewModel copies the row key in after
 * reading. The no-argument constructor leaves the strings null and active false.
 */
package data;

/** A contact with its own theme, as stored by ContactViewModel; contactId is the key. */
public class UserContact {
    private int contactId;
    private String userNumber;
    private String userName;
    private String gifUrl;
    private String gifName;
    private boolean active;

    public UserContact() {
    }

    /**
     * Takes every column except the key, in the order the table lists them.
     */
    public UserContact(String userNumber, String userName, String gifUrl, String gifName, boolean active) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.gifUrl = gifUrl;
        this.gifName = gifName;
        this.active = active;
    }

    public int getContactId() { return contactId; }
    public void setContactId(int contactId) { this.contactId = contactId; }

    public String getUserNumber() { return userNumber; }
    public void setUserNumber(String userNumber) { this.userNumber = userNumber; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getGifUrl() { return gifUrl; }
    public void setGifUrl(String gifUrl) { this.gifUrl = gifUrl; }

    public String getGifName() { return gifName; }
    public void setGifName(String gifName) { this.gifName = gifName; }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
