package usagemeter

/** Request tags of the usage meter calls that the usage screen's error handling tells apart. */
object UsageMeterTags {
    /** The AMI (smart meter) status of the selected meter. */
    const val GET_USAGE_AMI_STATUS = "GET_USAGE_AMI_STATUS"
}
