// Stand-in for Realm io.realm.RealmList: a list field of a model object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
