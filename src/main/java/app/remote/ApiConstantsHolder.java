package app.remote;

public interface ApiConstantsHolder {

    /**
     * Every implementer shares the one ApiConstants instance; its fields are static, so access
     * through it reads class state.
     */
    ApiConstants constants = ApiConstants.INSTANCE;
}
