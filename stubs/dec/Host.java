// Stand-in for the host program that loads the plug-in: validates one file, prints each error, the
// version's label and the summary, and exits 1 when there was an error.
package dec;

import java.util.List;

public class Host {

    /**
     * Arguments: the file, then -db to register it.
     */
    public static void main(String[] args) {
        ValidatorRoot validator = new norvenex.Validator();
        List<String> erori = validator.validate(args[0], args.length > 1 && args[1].equals("-db"));
        erori.forEach(System.out::println);
        System.out.println("versiune: " + validator._label);
        System.out.print(validator._info == null ? "" : validator._info);
        if (!erori.isEmpty()) {
            System.exit(1);
        }
    }
}
