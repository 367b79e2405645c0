package com.sydevia.data;

/** A known face of the user's list: its id and the name given to its sample. */
public class RecFaceMemberBean {

    private String faceId;
    private String faceSampleName;

    public String getFaceId() {
        return faceId;
    }

    public String getFaceSampleName() {
        return faceSampleName;
    }
}
