#!/usr/bin/env bash
# Plain stand-in for the CAD system's batch rename script: the CAD system can't be had, so this
# only checks the job against the job directory and answers as the CAD tool would.
# Started by DSCBatchProcessorCATIAV5Instance in the job directory:
#   mxcatiav5batchprocessor.sh BatchRename <job file>
# The job names its CAD files in filenamewithpath="..." attributes, relative to the job directory.
# When all of them exist, <job>_response.xml gets the job's cadobject elements and stdout the line
# "BatchResponse|<job>_response.xml"; otherwise stderr gets "BatchResponse|<type>|<description>".

command=$1
job=$2
source "$(dirname "$0")/job.sh" BatchRename
{
	echo "<cadobjectlist>"
	grep -o '<cadobject [^>]*>' "$job"
	echo "</cadobjectlist>"
} > "$response"
echo "BatchResponse|$response"
