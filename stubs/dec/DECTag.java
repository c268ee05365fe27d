// Stand-in for the declaration framework's element description, written from its callers in src/.
package dec;

public class DECTag {

    final String _name;
    final int _id;

    /**
     * Keeps the element's local name and the id handed to the tag hooks; nothing needs the others.
     */
    public DECTag(String name, int parent, int id, int count, boolean mandatory) {
        _name = name;
        _id = id;
    }
}
