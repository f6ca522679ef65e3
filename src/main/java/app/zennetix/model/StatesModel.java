package app.zennetix.model;

/**
 * Holds one state name in a field called states.
 */
public class StatesModel {

    private String states;

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
