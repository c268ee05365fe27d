/*
 * Brackets the reading of one element's attributes for every entity of version 0: startValidation
 * empties the validator's set of read names, the entity's next... calls fill it, and endValidation
 * reports each attribute of the element left outside that set.
 */
package norvenex.v0;

import dec.Params;

/**
 * Base of the entities of version 0: the validator that reads their attributes, the parent entity
 * and the nomenclatures.
 */
public class DataObjectRoot {

    ValidatorImpl _validator;
    DataObjectRoot _parent;
    Params _params;

    public DataObjectRoot(ValidatorImpl _vi, DataObjectRoot _parent) {
        this._validator = _vi;
        this._parent = _parent;
        setParams();
    }

    /**
     * Reads the nomenclatures anew, for the next document.
     */
    public void setParams() {
        _params = new Params();
    }

    /**
     * Starts the reading of one element's attributes: none is read yet.
     */
    public void startValidation(int codTag) {
        // Must run before the element's first next... call, or names read for an earlier element
        // would hide unknown attributes of this one.
        _validator._readAttributes.clear();
    }

    /**
     * Reports each attribute of the element that no next... call read.
     */
    public void endValidation(int codTag) {
        for (int i = 0; i < _validator._attributes.getLength(); i++) {
            String nume = _validator._attributes.getQName(i);
            if (!_validator._readAttributes.contains(nume)) {
                _validator.addError(1, "", "atribut necunoscut",
                        _validator.fillParams("atributul @0@ nu face parte din declaratie", new Object[] {nume}));
            }
        }
    }
}
