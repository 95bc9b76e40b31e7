package com.hp.ifc.ui;

/**
 * OV Base AppBase panel dependent component (base of all information panels [screens] )
 */
public interface IOVDataFieldContainer extends IOVComponent {

    /**
     * The version of this code.
     */
    public static final String REVISION = "$Revision: 1 $";

    /**
     * add a forced component to this container, therefore that a panel is visible before a datafield
     * retrieves the details, the panel must be added as a seperate item
     * @param component the component to add
     */
    void addForced(IOVComponent component);

    /**
     * removed a forced component to this container
     * @param component the component to remove
     */
    void removeForced(IOVComponent component);


    /**
     * add a container (e.g. a group or popup panel)
     * @param container the container
     */
     void add(IOVDataFieldContainer container);


    /**
     * remove a container (e.g. a group or popup panel)
     * @param container the container
     */
    void remove(IOVDataFieldContainer container);


     /**
     * add a data field
     * @param field the field
     */
     void add(IOVDataField field);


     /**
      * remove a data field
      * @param field the field
      */
      void remove(IOVDataField field);


    /**
     * set the label width
     * @param labelWidth to set
     */
    void setLabelWidth(int labelWidth);


    /**
     * get the label width
     * @return the label width
     */
    int getLabelWidth();

    /**
     * get the size of all verticall items up to a horizontal item.
     * @return the size, -1 if not available
     */
     int getVerticalWeight();

     /**
      * propergate the vertical weight
      * @param source a container with with get or set the vertical weight
      */
     void propagateVerticalWeight(IOVDataFieldContainer source);


     /**
      * validates the contents of this container
      * @return true if valid, false if not
      */
     boolean validate();


     /**
      * add vertical glue space so that no components hoover over each other if they are only high as they are
      * long.
      */
     void addVerticalGlue();

}
