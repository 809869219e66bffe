/* Stand-in for the material tabs library, which no registry serves: the callbacks a tab makes when
   it is tapped (see MaterialTabHost). */
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
