package com.hp.ifc.ui;

import com.hp.ifc.ui.comp.OVAbstractEdit;
import com.hp.ifc.ui.comp.OVListItem;
import com.hp.ifc.ui.datafld.OVCheckBoxField;
import com.hp.ifc.ui.datafld.OVComboBoxField;
import com.hp.ifc.ui.datafld.OVEditField;
import com.hp.ifc.ui.datafld.OVMultiLineEditField;
import com.hp.ifc.ui.datafld.container.OVDataFieldGroup;
import com.hp.ifc.ui.datafld.container.OVPropertyGroup;
import com.hp.ifc.ui.datafld.container.OVTabbedGroup;
import com.hp.ifc.ui.frame.OVAbstractFrame;
import com.hp.ifc.ui.layout.OVLafDialog;

import java.io.PrintStream;

/**
 * Example form of the OV component library: data fields in a property
 * group and in a tabbed group. Each value change is reported together with
 * the validation of the required name field.
 * <p>
 * Start: <code>java com.hp.ifc.ui.OVExampleForm</code>; with the argument
 * <code>laf</code> the look and feel dialog is opened for the form too.
 */
public class OVExampleForm extends OVAbstractFrame implements IOVDataFieldListener {

    /**
     * The version of this code.
     */
    public static final String REVISION = "$Revision: 1 $";

    final OVEditField name = new OVEditField("Name:");
    final OVEditField age = new OVEditField("Age:");
    final OVCheckBoxField vip = new OVCheckBoxField("VIP:");
    final OVComboBoxField priority = new OVComboBoxField("Priority:");
    final OVMultiLineEditField remarks = new OVMultiLineEditField("Remarks:", 3);
    final OVPropertyGroup person = new OVPropertyGroup("Person", true);
    final OVTabbedGroup tabs = new OVTabbedGroup();

    private final PrintStream out;

    /**
     * Builds the form.
     * @param out receives the reports of the value changes
     */
    public OVExampleForm(PrintStream out) {
        this.out = out;
        setTitle("OV example form");

        name.setRequired(true);
        age.setInputMode(OVAbstractEdit.INPUT_NUMERIC);
        person.setLabelText("Select to edit the person.");
        person.add(name);
        person.add(age);
        person.add(vip);

        OVDataFieldGroup details = new OVDataFieldGroup();
        priority.getListModel().setItems(OVListItem.createItems(new String[] {"Low", "Medium", "High"}, 1));
        details.add(priority);
        OVDataFieldGroup notes = new OVDataFieldGroup();
        notes.add(remarks);
        tabs.addTab("Details", details);
        tabs.addTab("Notes", notes);

        add(person);
        add(tabs);

        IOVDataField[] fields = {name, age, vip, priority, remarks};
        for (int i = 0; i < fields.length; i++) {
            fields[i].addListener(this);
        }
    }

    /**
     * Reports a value change and whether the name is valid now.
     */
    public void valueChanged(IOVDataField field, Object value) {
        out.println(field.getText() + " " + value + " (name " + (name.validate() ? "valid" : "missing") + ")");
    }

    public static void main(String[] args) {
        OVExampleForm form = new OVExampleForm(System.out);
        System.out.println("Name " + (form.name.validate() ? "valid" : "missing") + ".");
        form.show();
        if (args.length > 0 && args[0].equals("laf")) {
            OVLafDialog.addFrame(form);
        }
    }
}
