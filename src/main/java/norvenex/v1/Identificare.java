/*
 * Validates one declaration's identification and auditor attributes. checkTag reads each attribute
 * through the shared _validator in a fixed order and stores its raw text and parsed value. It then
 * checks the reporting dates under R4 and R5, choosing the R5 rule by anR12. aggregation applies
 * R2 and R11 to the stored values, so it runs after checkTag, and initialization clears all fields
 * between documents. When _extractValuesFlag is 1, only luna and an are read.
 */
package norvenex.v1;

import dec.DECConst;

import java.util.Date;

/**
 * Entity: Testeaza campurile obligatorii si formatul lor.
 */
public class Identificare extends DataObjectRoot {

    /**
     * _validator and _params, used below, are not declared in this class; they come from
     * DataObjectRoot, which receives the validator and the parent here.
     */
    public Identificare(ValidatorImpl _vi, DataObjectRoot _parent) {
        super(_vi, _parent);
    }
    /**
     * Each attribute keeps its raw string, and most also keep an _f field copied from
     * _integerValue or _dateValue right after the read, before the next read can change those
     * shared values.
     */
    String luna;
    long luna_f;
    String an;
    long an_f;
    String data_I;
    Date data_I_f;
    String data_S;
    Date data_S_f;
    String cui;
    long cui_f;
    String den;
    String adresa;
    String telefon;
    String regCom;
    String caen;
    String bifaMC;
    long bifaMC_f;
    String bifaDD;
    long bifaDD_f;
    String bifa_art27;
    long bifa_art27_f;
    String tipBIL;
    String anR12;
    long anR12_f;
    String codTT;
    long codTT_f;
    String codJJ;
    long codJJ_f;
    String codPP;
    long codPP_f;
    String nume_admin;
    String nume_intocmit;
    String calit_intocmit;
    long calit_intocmit_f;
    String nri_intocmit;
    long nri_intocmit_f;
    String totalPlata_A;
    long totalPlata_A_f;
    String den_audi;
    String nr_audi;
    String cif_audi;
    long cif_audi_f;

    public void initialization() {
        luna = null;
        luna_f = 0;
        an = null;
        an_f = 0;
        data_I = null;
        data_I_f = null;
        data_S = null;
        data_S_f = null;
        cui = null;
        cui_f = 0;
        den = null;
        adresa = null;
        telefon = null;
        regCom = null;
        caen = null;
        bifaMC = null;
        bifaMC_f = 0;
        bifaDD = null;
        bifaDD_f = 0;
        bifa_art27 = null;
        bifa_art27_f = 0;
        tipBIL = null;
        anR12 = null;
        anR12_f = 0;
        codTT = null;
        codTT_f = 0;
        codJJ = null;
        codJJ_f = 0;
        codPP = null;
        codPP_f = 0;
        nume_admin = null;
        nume_intocmit = null;
        calit_intocmit = null;
        calit_intocmit_f = 0;
        nri_intocmit = null;
        nri_intocmit_f = 0;
        den_audi = null;
        nr_audi = null;
        cif_audi = null;
        cif_audi_f = 0;
        totalPlata_A = null;
        totalPlata_A_f = 0;
    }

    public void checkTag(int codTag) {
        startValidation(codTag);

        // Any month from 1 to 12 passes here; aggregation repeats the same range as R2.
        luna = _validator.nextAttributeInInterval(1, 12, "luna", 2, 1, 1);
        luna_f = _validator._integerValue;
        an = _validator.nextAttributeInInterval(2011, 2050, "an", 4, 1, 1);
        an_f = _validator._integerValue;

        // In extract mode the method returns here, leaving every later field at its initialization
        // value and skipping endValidation.
        if (_validator._extractValuesFlag == 1) {
            return;
        }
        data_I = _validator.nextAttribute("data_I", 10, 3, 1);
        data_I_f = _validator._dateValue;
        data_S = _validator.nextAttribute("data_S", 10, 3, 1);
        data_S_f = _validator._dateValue;
        // anR12 is read right after the dates and ahead of the other fields, because the R5 check
        // below branches on anR12_f.
        anR12 = _validator.nextAttributeInInterval(1, 2, "anR12", 0, 1, 1);
        anR12_f = _validator._integerValue;


        // getYear counts from 1900, so a data_S of 2014-12-31 gives 114 + 1900 = 2014, which must
        // equal an.
        if (data_S != null && data_S_f.getYear()+ 1900 != an_f) {
            _validator.addError(1, "R4",
                    "ERR \u2013 data_S nu se incadreaza in perioada de raportare",
                    _validator.fillParams("anul de la data_S(@0@) = anul de raportare (@1@) daca data_S este completata",
                    new Object[] {data_S, an}));
        }
        // When anR12 is 2, the truncated day gap from data_I to data_S must be 364, 365 or 366.
        // For example, 2013-01-01 to 2013-12-31 gives 364 and passes.
        if (anR12_f==2) {
            if (data_I != null && data_S != null && (data_S_f.getTime() - data_I_f.getTime()) / (24 * 60 * 60 * 1000) != 364 &&
                (data_S_f.getTime() - data_I_f.getTime()) / (24 * 60 * 60 * 1000) != 365 &&
                (data_S_f.getTime() - data_I_f.getTime()) / (24 * 60 * 60 * 1000) != 366){
                _validator.addError(1, "R5",
                    "ERR \u2013 data_S nu se incadreaza in perioada de  raportare",
                    _validator.fillParams(" data_S(@0@) = data_I(@1@)+365 zile sau +366 zile",
                    new Object[] {data_S, data_I}));
            }
        } else {
             // Otherwise R5 is raised only when data_I is 1 January (getMonth is zero-based, so 0
             // is January) and an differs from data_I's year plus one. A data_I of 2013-01-01
             // gives 113 + 1901 = 2014, so an of 2014 passes and an of 2013 fails; a data_I on any
             // other day skips this check.
             if (data_I != null && data_S != null && an_f !=data_I_f.getYear()+ 1901 && data_I_f.getDate()==1 && data_I_f.getMonth()==0){
             _validator.addError(1, "R5",
                    "ERR \u2013 data_S nu se incadreaza in perioada de  raportare",
                    _validator.fillParams("  anul (data_S)(@0@) = anul(data_I)(@1@)+1 iar ziua si luna din data_I trebuie sa fie 01.01",
                    new Object[] {  an, data_I}));

                }
         }

        cui = _validator.nextAttributeAsCui("cui", 1);
        cui_f = _validator._integerValue;
        den = _validator.nextAttribute("den", 50, 4, 0);
        adresa = _validator.nextAttribute("adresa", 200, 4, 0);
        telefon = _validator.nextAttribute("telefon", 15, 4, 0);
        regCom = _validator.nextAttribute("regCom", 18, 4, 1);

        caen= _validator.nextAttributeInList(_params._caenList, "caen", 4, 4, 1);

        bifaMC = _validator.nextAttributeInInterval(0, 1, "bifaMC", 0, 1, 1);
        bifaMC_f = _validator._integerValue;
        bifaDD = _validator.nextAttributeInInterval(0, 1, "bifaDD", 0, 1, 1);
        bifaDD_f = _validator._integerValue;
        // The interval 1 to 1 means bifa_art27 passes only when it is 1.
        bifa_art27 = _validator.nextAttributeInInterval(1, 1, "bifa_art27", 0, 1, 1);
        bifa_art27_f = _validator._integerValue;
        tipBIL= _validator.nextAttributeInList(_params._tipBil, "tipBIL", 2, 4, 1);
        codTT = _validator.nextAttributeInList(_params._judete1, "codTT", 2, 4, 1);
        codJJ = _validator.nextAttributeInList(_params._judete2, "codJJ", 2, 4, 1);
        codPP = _validator.nextAttributeInList(_params._formeProp, "codPP", 2, 4, 1);
        nume_admin = _validator.nextAttribute("nume_admin", 75, 4, 1);
        nume_intocmit = _validator.nextAttribute("nume_intocmit", 75, 4, 1);
        calit_intocmit= _validator.nextAttributeInList(_params._calit, "calit_intocmit", 2, 4, 1);
        nri_intocmit = _validator.nextAttribute("nri_intocmit", 15, 4, 0);
        den_audi = _validator.nextAttribute("den_audi", 75, 4, 0);
        nr_audi = _validator.nextAttribute("nr_audi", 50, 4, 0);
        // cif_audi is read as a CUI like cui, but with 0 instead of 1 as the last argument; its
        // parsed value lands in cif_audi_f.
        cif_audi = _validator.nextAttributeAsCui("cif_audi", 0);
        cif_audi_f = _validator._integerValue;
        // totalPlata_A must lie between DECConst.M_LONG_15 and DECConst.LONG_15; its parsed value
        // feeds R11 in aggregation.
        totalPlata_A = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "totalPlata_A", 0, 1, 1);
        totalPlata_A_f = _validator._integerValue;


        endValidation(codTag);
    }

    public void aggregation(int codTag) {
        // luna_f starts at 0 from initialization, so any value outside 1 to 12, including that 0,
        // raises R2.
        if (luna_f >12 || luna_f<1) {
          _validator.addError(1, "R2", "luna de raportare necompletata",
                    _validator.fillParams("luna de raportare(@0@)trebuie sa fie  in intervalul [1,12]", new Object[] {luna}));
        }

        // Any nonzero parsed total raises R11, so only 0 passes this check.
        if (totalPlata_A_f != 0) {
          _validator.addError(1, "R11", "eroare suma de control",
                    _validator.fillParams("total plata (@0@) trebuie sa fie suma datelor privind impozitul pe profit, de la P1-P51 (@1@)", new Object[] {totalPlata_A}));
        }
    }
}
