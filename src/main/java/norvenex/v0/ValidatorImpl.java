/*
 * Checks a version 0 declaration, whose only element is Bilant1042 in the v0 namespace. One
 * Identificare does the work: it is made by the first initializareDocument and kept for later
 * documents. validareStartTag clears it and has checkTag read the root's attributes,
 * validareEndTag runs its aggregation, and finalizareDocument copies its values into the Info
 * summary.
 */
package norvenex.v0;

import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot {

    static final String DEC_NAMESPACE = "mfp:anaf:dgti:s1042:declaratie:v0";
    static final int ID_DECLARATIE = 0;
    // declaratia
    private static DECTag[] _taguri = {
        new DECTag("Bilant1042", 0, ID_DECLARATIE, 1, true),};
    private static long[] _tabelPrecedenta = {start(0), endStart(0, 0)};

    /**
     * Creates a new instance of ValidatorImpl
     */
    public ValidatorImpl() {
        init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }
    /**
     * Null until the first initializareDocument; the tag hooks and finalizareDocument dereference
     * it, so that call must come first.
     */
    private Identificare _identificare = null;

    /**
     * The first document creates the Identificare. Later ones reuse it and refresh only its
     * params, since initialization() clears its fields at each start tag.
     */
    public void initializareDocument() {
        if (_identificare == null) {
            _identificare = new Identificare(this, null);
        } else {
            _identificare.setParams();
        }
    }

    /**
     * Copies the identification into Info. The _fax and _mail slots carry codPP and caen.
     */
    public void finalizareDocument(Info _info) {
        _info._an = adjustString(_identificare.an);
        _info._luna = adjustString(_identificare.luna);

        _info._numeDeclar = adjustString(_identificare.nume_intocmit);
        _info._prenumeDeclar = adjustString(_identificare.nume_admin);
        _info._functieDeclar = adjustString(_identificare.calit_intocmit);

        // informatii despre contribuabil
        _info._cif = adjustString(_identificare.cui);
        _info._denumire = adjustString(_identificare.den);
        _info._adresa = adjustString(_identificare.adresa);
        _info._telefon = adjustString(_identificare.telefon);
        _info._fax = adjustString(_identificare.codPP);
        _info._mail = adjustString(_identificare.caen);

        // These values have no field of their own in Info, so they go in by key through setValue.
        _info.setValue("regCom", adjustString(_identificare.regCom));
        _info.setValue("nri", adjustString(_identificare.nri_intocmit));
        _info.setValue("tip_bilant", adjustString(_identificare.tipBIL));
        _info.setValue("data_I", adjustString(_identificare.data_I));
        _info.setValue("data_S", adjustString(_identificare.data_S));

        // The checksum slot carries totalPlata_A.
        _info._sumaControl = adjustString(_identificare.totalPlata_A);
    }

    public int validareStartTag(int _idx) {
        // Only ID_DECLARATIE exists here; any other index does nothing.
        switch (_idx) {
            case ID_DECLARATIE:
                // Fields are cleared before checkTag so values from an earlier document never
                // carry into this one.
                _identificare.initialization();

                _identificare.checkTag(ID_DECLARATIE);

                // After the first pass with the flag at 1 it moves to 2, so later checkTag calls
                // read every field.
                if (_extractValuesFlag == 1) {
                    _extractValuesFlag = 2;
                }
                break;
        }
        // Always 0, whatever the checks found: problems go to the validator's addError, as in
        // endValidation.
        return 0;
    }

    public int validareEndTag(int _idx) {
        switch (_idx) {
            case ID_DECLARATIE:
                // Runs at the closing tag, after checkTag has read every attribute of the element.
                _identificare.aggregation(ID_DECLARATIE);
                break;
        }
        return 0;
    }
}
