/*
 * Registers the declaration name s1042 and its date-version table with the base class by calling
 * initialize from the no-argument constructor.
 */
package norvenex;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {

    public static final String DECLARATION_name = "s1042";
    private final static String[] _dateVersionTable = new String[] {
        "2011-01 J1.1.0 0 0 2012-11-28",
        "2013-01 J2.1.6 1 0 2014-11-28"
    };


    public Validator() {
        initialize(Validator.DECLARATION_name, _dateVersionTable);
    }
}
