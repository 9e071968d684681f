package com.obnoro.llb.view.face;

/**
 * One entry of the face panel: the drawable id, the code that stands for the face in text, and
 * the resource name. Blank fillers have no code, so their face text is null.
 */
public class FaceCorpus {

    private int id;
    private String code;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The text inserted for this face: its code. */
    public String getFaceText() {
        // Returns what setCode last stored. It is null before any call.
        return code;
    }
}
