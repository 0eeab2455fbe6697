// Stand-in for com.google.android.gms.plus.model.people (Google+ people, play-services-plus), which no
// registry here serves. PersonBuffer: one page of people from People.loadVisible, to read and release.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person> {

    private List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<>(people);
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    /** Lets go of the people; the buffer is empty afterwards. */
    public void release() {
        people = new ArrayList<>();
    }

    @Override
    public Iterator<Person> iterator() {
        return people.iterator();
    }
}
