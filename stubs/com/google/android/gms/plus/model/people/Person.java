// Stand-in for Google+'s Person (Google+ is not served): a Google+ profile.
package com.google.android.gms.plus.model.people;

public interface Person {

    Image getImage();

    int getGender();

    interface Image {
        String getUrl();
    }
}
