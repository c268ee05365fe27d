/*
 * Drives validation of a single-tag declaration through one reused Identificare object.
 * initializareDocument creates or refreshes that object, validareStartTag clears and checks it,
 * and validareEndTag aggregates it; when _writeDB is set, validareEndTag also stores it and files
 * its PDF and ZIP. finalizareDocument copies its fields into an Info record. _dbObj is assigned
 * only in getDbAccess, so every database call here depends on that method having run. The
 * destination folder comes from the year of data_I, and file names are built from cui, an, luna
 * and the registration date and number returned by the database.
 */
package norvenex.v1;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;
import dec.Params;
import norvenex.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ValidatorImpl extends DECValidatorRoot {

    static final String DEC_NAMESPACE = "mfp:anaf:dgti:s1042:declaratie:v1";
    static final int ID_DECLARATIE = 0;
    // declaratia
    private static DECTag[] _taguri = {
        new DECTag("Bilant1042", 0, ID_DECLARATIE, 1, true),};
    private static long[] _tabelPrecedenta = {start(0), endStart(0, 0)};

    DbAccessImpl _dbObj = null;

    /**
     * Creates a new instance of ValidatorImpl
     */
    public ValidatorImpl() {
        init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }
    /**
     * Kept across documents; initializareDocument must run before validareStartTag, which uses
     * this object.
     */
    private Identificare _identificare = null;

    public void initializareDocument() {
        if (_identificare == null) {
            _identificare = new Identificare(this, null);
        } else {
            // Later documents reuse the existing object and only refresh its params; its fields
            // are cleared in validareStartTag instead.
            _identificare.setParams();
        }
    }

    public void finalizareDocument(Info _info) {
        _info._an = adjustString(_identificare.an);
        _info._luna = adjustString(_identificare.luna);

        // As coded, nume_intocmit goes to _numeDeclar and nume_admin to _prenumeDeclar; further
        // down, codPP fills _fax and caen fills _mail.
        _info._numeDeclar = adjustString(_identificare.nume_intocmit);
        _info._prenumeDeclar = adjustString(_identificare.nume_admin);
        _info._functieDeclar = adjustString(_identificare.calit_intocmit);

        // The auditor fields go in by key through setValue, as do regCom, nri, tip_bilant and the
        // two dates.
        _info.setValue("cif_audi", adjustString(_identificare.cif_audi));
        _info.setValue("nr_audi", adjustString(_identificare.nr_audi));
        _info.setValue("den_audi", adjustString(_identificare.den_audi));

        // informatii despre contribuabil
        _info._cif = adjustString(_identificare.cui);
        _info._denumire = adjustString(_identificare.den);
        _info._adresa = adjustString(_identificare.adresa);
        _info._telefon = adjustString(_identificare.telefon);
        _info._fax = adjustString(_identificare.codPP);
        _info._mail = adjustString(_identificare.caen);

        _info.setValue("regCom", adjustString(_identificare.regCom));
        _info.setValue("nri", adjustString(_identificare.nri_intocmit));
        _info.setValue("tip_bilant", adjustString(_identificare.tipBIL));
        _info.setValue("data_I", adjustString(_identificare.data_I));
        _info.setValue("data_S", adjustString(_identificare.data_S));

        _info._sumaControl = adjustString(_identificare.totalPlata_A);
    }

    /**
     * Creates a fresh DbAccessImpl on every call and keeps it in _dbObj, replacing any earlier
     * one.
     */
    protected DECDbAccessRoot getDbAccess() {
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }

    public int validareStartTag(int _idx) {

        switch (_idx) {
            case ID_DECLARATIE:
                _identificare.initialization();

                _identificare.checkTag(ID_DECLARATIE);


                // In extract mode the flag moves from 1 to 2 after the check; any other value is
                // left as it is.
                if (_extractValuesFlag == 1) {
                    _extractValuesFlag = 2;
                }

                break;

        }
        // Returns 0 in every case.
        return 0;
    }

    public int validareEndTag(int _idx) {
        switch (_idx) {
            case ID_DECLARATIE:
                _identificare.aggregation(ID_DECLARATIE);
                if (_writeDB) {
                    _dbObj.insertIdentificare(_identificare);
                }
                // These defaults stand when _writeDB is false; when it is set, they are replaced
                // from the database before any path is built.
                long id = -1;
                String data_inregistrare = "", numar_inregistrare = "";
                String pathSou = null;
                String pathDest = null;
                String pathSouPdf = null;
                String pathDestPdf = null;

                /*****************************************************FISIER PDF*************************************************/

        if (_writeDB) {
            // validariFinale runs before the id and the registration number and date are read.
            _dbObj.validariFinale();
            id = _dbObj.getId();
            data_inregistrare = _dbObj.getData_inregistrare();
            numar_inregistrare = _dbObj.getNumar_inregistrare();
            pathSouPdf = Params.getProperty("sursaaixPath");


            Calendar c = Calendar.getInstance();

            // The year of data_I picks the destination. Only 2013, 2014 and 2015 map to a
            // property; any other year leaves it null, which is reported below.
            c.setTime(_identificare.data_I_f);
            // The same Calendar, set from data_I_f, also picks the ZIP destination further down,
            // so both files land under the same year.
            if (c.get(Calendar.YEAR) == 2013) {
                pathDestPdf = Params.getProperty("bilantpdfPath_2013");
            }

            if (c.get(Calendar.YEAR) == 2014) {
                pathDestPdf = Params.getProperty("bilantpdfPath_2014");
            }

            if (c.get(Calendar.YEAR) == 2015) {
                pathDestPdf = Params.getProperty("bilantpdfPath_2015");
            }


            // For example, an id of 12345 gives <sursaaixPath>/12345.pdf.
            pathSouPdf = pathSouPdf + "/" + Long.toString(id) + ".pdf";

            // With the declaration name s1042, denumireBilant is "1042" and the folder "S1042".
            String denumireBilant = Validator.DECLARATION_name.substring(1);
            if (pathDestPdf != null) {
                // With cui 12345678, an 2014 and luna 12, the name becomes
                // <base>/S1042/78/1042_201412_12345678_<data>_<numar>.pdf. The subfolder is the
                // last two characters of cui, so cui needs at least two characters.
                pathDestPdf = pathDestPdf + "/" + Validator.DECLARATION_name.toUpperCase() + "/" +
                        adjustString(_identificare.cui).substring(adjustString(_identificare.cui).length() - 2) + "/" + denumireBilant + "_" +
                        adjustString(_identificare.an) + adjustString(_identificare.luna) + "_" + adjustString(_identificare.cui) + "_" + data_inregistrare + "_" + numar_inregistrare + ".pdf";
            }

            // The copy runs only when the source file exists and a destination was resolved;
            // otherwise an error naming both paths is added and the ZIP is not handled.
            if (pathSouPdf != null && new File(pathSouPdf).exists() && pathDestPdf != null) {
                String rez = copyFile(pathSouPdf, pathDestPdf);
                if (rez != null) {
                    addError(3, "", "", fillParams("eroare copiere sursa PDF (@0@) la destinatie PDF (@1@): @2@", new Object[]{pathSouPdf, pathDestPdf, rez}), 3);
                } else {
                    // The ZIP is handled only after the PDF copy has succeeded.
                    pathSou = Params.getProperty("sursaZipPath");


                    /**************BILANT**********/
                    if (c.get(Calendar.YEAR) == 2013) {
                        pathDest = Params.getProperty("bilantPath_2013");
                    }

                    if (c.get(Calendar.YEAR) == 2014) {
                        pathDest = Params.getProperty("bilantPath_2014");
                    }

                    if (c.get(Calendar.YEAR) == 2015) {
                        pathDest = Params.getProperty("bilantPath_2015");
                    }

                    // The source ZIP sits in a two-digit folder taken from id modulo 100. An id of
                    // 12305 gives 5, padded to 05, so the path is <sursaZipPath>/05/12305.zip.
                    String idd = Long.toString(id % 100);
                    idd = idd.length() == 1 ? "0" + idd : idd;


                    pathSou = pathSou + "/" + idd + "/" + Long.toString(id) + ".zip";

                    if (pathDest != null) {
                        pathDest = pathDest + "/" + Validator.DECLARATION_name.toUpperCase() + "/" +
                                                adjustString(_identificare.cui).substring(adjustString(_identificare.cui).length()-2) + "/" +
                                                denumireBilant + "_" + adjustString(_identificare.an) + adjustString(_identificare.luna) + "_" + adjustString(_identificare.cui) + "_" + data_inregistrare + "_" + numar_inregistrare + ".zip";
                    }

                    if (pathSou != null && new File(pathSou).exists() && pathDest != null) {
                        rez = copyFile(pathSou, pathDest);
                        if (rez != null) {
                            addError(3, "", "", fillParams("eroare copiere sursa ZIP (@0@) la destinatie ZIP (@1@): @2@", new Object[]{pathSou, pathDest, rez}), 3);

                            // When the ZIP copy fails, the PDF already copied is deleted so the
                            // destination does not keep the PDF alone.
                            File f = new File(pathDestPdf);
                            f.delete();
                        } else {
                            // stergem zip-ul sursa dupa copiere
                            File f = new File(pathSou);
                            // Deleting the source after a good copy turns the copy into a move. If
                            // the delete fails, the copied PDF is removed while the copied ZIP
                            // stays.
                            boolean success = f.delete();
                            if (!success) {
                                addError(3, "", "", fillParams("eroare redenumire sursa ZIP (@0@) la destinatie ZIP (@1@): @2@", new Object[]{pathSou, pathDest, rez}), 3);

                                File fPdf = new File(pathDestPdf);
                                fPdf.delete();
                            }
                        }
                    } else {
                        // A missing ZIP source or destination also removes the copied PDF.
                        addError(3, "", "", fillParams("cale sursa ZIP (@0@) sau cale destinatie ZIP (@1@) necompletate sau incorecte", new Object[]{pathSou, pathDest}), 3);

                        File f = new File(pathDestPdf);
                        f.delete();
                    }
                }
            } else {

                addError(3, "", "", fillParams("cale sursa PDF (@0@) sau cale destinatie PDF (@1@) necompletate sau incorecte", new Object[]{pathSouPdf, pathDestPdf}), 3);
            }
        }
        }
        return 0;
    }

    /**
     * Appends the platform separator unless the path already ends in a slash or backslash; for
     * example, "out" becomes "out/" on Unix-like systems.
     */
    private static String padPath(String path) {
        if (!path.endsWith("/") && !path.endsWith("\\")) {
            return path + File.separator;
        } else {
            return path;
        }
    }


    /**
     * Copies in 1 KB chunks and returns null on success, or the caught Throwable's text on any
     * failure. try-with-resources closes both streams, and FileOutputStream creates or truncates
     * the destination before reading starts.
     */
    public String copyFile(String fileNameSursa, String fileNameDest) {
        try (FileInputStream pdf_contribuabil = new FileInputStream(fileNameSursa);
             FileOutputStream pdf_copiat = new FileOutputStream(fileNameDest)) {

            byte[] buf = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, and only the i bytes actually read are written,
            // since the last chunk can be shorter than the buffer.
            while ((i = pdf_contribuabil.read(buf)) != -1) {
                pdf_copiat.write(buf, 0, i);
            }

            return null;
        } catch (Throwable e) {
            return e.toString();
        }
    }

    public void endDeclaratie(int _papCode) {
        // Delegates to _dbObj, so getDbAccess must have run before this call.
        _dbObj.endDeclaratie(_papCode);
    }
}
